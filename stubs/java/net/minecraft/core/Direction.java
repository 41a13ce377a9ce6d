// Stand-in for Minecraft's Direction (the game can't be had here): the four horizontal directions.
package net.minecraft.core;

public enum Direction {
	NORTH(0, -1, 180), SOUTH(0, 1, 0), WEST(-1, 0, 90), EAST(1, 0, 270);

	private final int stepX;
	private final int stepZ;
	private final float yRot;

	Direction(int stepX, int stepZ, float yRot) {
		this.stepX = stepX;
		this.stepZ = stepZ;
		this.yRot = yRot;
	}

	public int getStepX() {
		return stepX;
	}

	public int getStepZ() {
		return stepZ;
	}

	public float toYRot() {
		return yRot;
	}

	public Direction getOpposite() {
		return switch (this) {
			case NORTH -> SOUTH;
			case SOUTH -> NORTH;
			case WEST -> EAST;
			case EAST -> WEST;
		};
	}
}
