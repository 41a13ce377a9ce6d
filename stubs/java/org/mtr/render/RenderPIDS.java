// Stand-in for MTR's RenderPIDS (MTR can't be had here): renders a PIDS's rows with the arrivals of its
// platforms, on its front face and, for a horizontal PIDS, on its rear face.
package org.mtr.render;

import java.awt.Color;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.mtr.block.BlockPIDSBase;
import org.mtr.block.BlockPIDSHorizontalBase;
import org.mtr.block.IBlock;
import org.mtr.core.operation.ArrivalResponse;
import org.mtr.data.ArrivalsCacheClient;
import org.mtr.font.FontRenderHelper;
import org.mtr.font.FontRenderOptions;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

public class RenderPIDS<T extends BlockPIDSBase.BlockEntityBase> implements BlockEntityRenderer<T> {
	private final float startX;
	private final float startY;
	private final float startZ;
	private final float maxHeight;
	private final float maxWidth;
	private final boolean rotate90;
	private final float textPadding;

	public RenderPIDS(float startX, float startY, float startZ, float maxHeight, float maxWidth, boolean rotate90, float textPadding) {
		this.startX = startX;
		this.startY = startY;
		this.startZ = startZ;
		this.maxHeight = maxHeight;
		this.maxWidth = maxWidth;
		this.rotate90 = rotate90;
		this.textPadding = textPadding;
	}

	@Override
	public void render(T entity, float tickDelta, PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay) {
		final Minecraft minecraft = Minecraft.getInstance();
		render(entity, poseStack, bufferSource, minecraft.level, minecraft.player, tickDelta, light, overlay);
	}

	public void render(BlockPIDSBase.BlockEntityBase entity, PoseStack poseStack, MultiBufferSource bufferSource, ClientLevel world, LocalPlayer player, float tickDelta, int light, int overlay) {
		final BlockPos pos = entity.getBlockPos();
		final Direction facing = IBlock.getStatePropertySafe(world, pos, BlockStateProperties.HORIZONTAL_FACING);
		final ObjectArrayList<ArrivalResponse> arrivals = ArrivalsCacheClient.INSTANCE.requestArrivals(entity.getPlatformIds());
		render(entity, pos, facing, arrivals, poseStack, player.position());
		if (entity instanceof BlockPIDSHorizontalBase.BlockEntityHorizontalBase) {
			render(entity, pos.relative(facing), facing.getOpposite(), arrivals, poseStack, player.position());
		}
	}

	/** The stock rows: each shows the next arrival's destination and minutes, or the row's message. */
	private void render(BlockPIDSBase.BlockEntityBase entity, BlockPos blockPos, Direction facing, ObjectArrayList<ArrivalResponse> arrivals, PoseStack poseStack, Vec3 cameraPosition) {
		// This stub draws only each row's text, with no pose moves: the position, facing, camera
		// and the constructor's layout values are never read, while MTR's renderer uses them to
		// place each row on the display face.
		final Color color = new Color(entity.getCustomColor() == null ? 0xFF9900 : entity.getCustomColor());
		final long now = System.currentTimeMillis() + ArrivalsCacheClient.INSTANCE.getMillisOffset();
		int index = entity.getDisplayPage() * entity.maxArrivals;
		for (int i = 0; i < entity.maxArrivals; i++) {
			final ArrivalResponse arrival = entity.getHideArrival(i) || index >= arrivals.size() ? null : arrivals.get(index++);
			// Only the destination's part before the first | is shown here; MTR alternates between
			// the |-separated parts over time.
			final String text = arrival == null ? entity.getMessage(i) : arrival.getDestination().split("\\|")[0] + "  " + Math.max(0, (arrival.getArrival() - now) / 60000) + " min";
			if (!text.isEmpty()) {
				FontRenderHelper.render(poseStack, text, FontRenderOptions.builder().font(FontRenderHelper.MTR_FONT).color(color).build());
			}
		}
	}
}
