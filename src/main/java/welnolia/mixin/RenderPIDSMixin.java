/*
 * Hooks MTR's PIDS renderer twice using its private layout fields. At the head of the public
 * render call, the fields are copied into a Scene.Panel together with the entity's arrival limit,
 * and Displays.build receives that panel, the block facing and whether the block is horizontal. At
 * the head of the inner arrival-drawing render, the same fields are passed to LedPids.render. When
 * that call returns true, the original drawing is cancelled. The fields are only read here, never
 * written.
 */
package welnolia.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import welnolia.Displays;
import welnolia.LedPids;
import welnolia.Scene;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

import org.mtr.block.BlockPIDSBase;
import org.mtr.block.BlockPIDSHorizontalBase;
import org.mtr.block.IBlock;
import org.mtr.core.operation.ArrivalResponse;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.render.RenderPIDS;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@SuppressWarnings("unused")
@Mixin(value = RenderPIDS.class, remap = false)
public abstract class RenderPIDSMixin {
    /**
     * The shadowed fields mirror the renderer's final geometry, so both hooks see the same panel
     * layout the parent would use.
     */
    @Shadow
    @Final
    private float startX;
    @Shadow
    @Final
    private float startY;
    @Shadow
    @Final
    private float startZ;
    @Shadow
    @Final
    private float maxHeight;
    @Shadow
    @Final
    private float maxWidth;
    @Shadow
    @Final
    private boolean rotate90;
    @Shadow
    @Final
    private float textPadding;

    // Inject before the parent renders anything by passing shadow fields to our own Displays.build function
    @Inject(method = "render(Lorg/mtr/block/BlockPIDSBase$BlockEntityBase;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;Lnet/minecraft/client/multiplayer/ClientLevel;Lnet/minecraft/client/player/LocalPlayer;FII)V", at = @At("HEAD"))
    private void welnolia$buildDisplay(BlockPIDSBase.BlockEntityBase entity, PoseStack poseStack, MultiBufferSource multiBufferSource, ClientLevel world, LocalPlayer player, float tickDelta, int light, int overlay, CallbackInfo ci) {
        final BlockPos pos = entity.getBlockPos();
        // When the entity cannot store data at this position, no display is built and the parent
        // render goes on as usual.
        if (!entity.canStoreData.test(world, pos)) return;

        // The panel bundles the renderer's start position, size limits, rotation and padding with
        // the entity's maximum arrivals for Displays.build.
        final Scene.Panel panel = new Scene.Panel(this.startX, this.startY, this.startZ, this.maxHeight, this.maxWidth, this.rotate90, this.textPadding, entity.maxArrivals);

        // The facing comes from the block state's horizontal property, and the instanceof test
        // tells Displays.build whether this is a horizontal PIDS.
        Displays.build(entity, pos, IBlock.getStatePropertySafe(world, pos, BlockStateProperties.HORIZONTAL_FACING), entity instanceof BlockPIDSHorizontalBase.BlockEntityHorizontalBase, panel);
    }

    // Inject at the beginning of the parent renderer and skip it whenever LedPids.render has drawn the arrivals itself
    @Inject(method = "render(Lorg/mtr/block/BlockPIDSBase$BlockEntityBase;Lnet/minecraft/core/BlockPos;Lnet/minecraft/core/Direction;Lorg/mtr/libraries/it/unimi/dsi/fastutil/objects/ObjectArrayList;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/phys/Vec3;)V", at = @At("HEAD"), cancellable = true)
    private void welnolia$ledRender(BlockPIDSBase.BlockEntityBase entity, BlockPos pos, Direction facing, ObjectArrayList<ArrivalResponse> renderArrivals, PoseStack matrices, Vec3 cameraModifier, CallbackInfo ci) {
        // The arrival list and camera offset from the parent call are passed through unchanged,
        // followed by the same layout fields used for the panel.
        if (LedPids.render(entity, pos, facing, renderArrivals, matrices, cameraModifier, this.startX, this.startY, this.startZ, this.maxHeight, this.maxWidth, this.rotate90, this.textPadding)) {
            ci.cancel();
        }
    }
}
