// Stand-in for MTR's MainRenderer (MTR can't be had here): queues render callbacks until the host flushes the
// frame with a pose, a vertex consumer and the camera position.
package org.mtr.render;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public class MainRenderer {
	private static final List<Callback> QUEUE = new ArrayList<>();

	@FunctionalInterface
	public interface Callback {
		void accept(PoseStack poseStack, VertexConsumer vertexConsumer, Vec3 cameraPosition);
	}

	public static void scheduleRender(ResourceLocation texture, boolean flag, QueuedRenderLayer layer, Callback callback) {
		QUEUE.add(callback);
	}

	public static void render(PoseStack poseStack, VertexConsumer vertexConsumer, Vec3 cameraPosition) {
		QUEUE.forEach(callback -> callback.accept(poseStack, vertexConsumer, cameraPosition));
		QUEUE.clear();
	}
}
