// Stand-in for MTR's Drawing (MTR can't be had here): pose rotations.
package org.mtr.tool;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;

public class Drawing {
	public static void rotateYDegrees(PoseStack poseStack, float degrees) {
		poseStack.mulPose(new Quaternionf().rotationY((float) Math.toRadians(degrees)));
	}

	public static void rotateZDegrees(PoseStack poseStack, float degrees) {
		poseStack.mulPose(new Quaternionf().rotationZ((float) Math.toRadians(degrees)));
	}
}
