// Stand-in for MTR's IDrawing (MTR can't be had here; there is no renderer): each textured quad is recorded
// with its colour instead of drawn.
package org.mtr.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.core.Direction;

public interface IDrawing {
	/** The ARGB colour of each quad drawn since the host last cleared the list. */
	List<Integer> QUADS = new ArrayList<>();

	static void drawTexture(PoseStack poseStack, VertexConsumer vertexConsumer, float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3, float x4, float y4, float z4, float u1, float v1, float u2, float v2, Direction facing, int color, int light) {
		QUADS.add(color);
	}
}
