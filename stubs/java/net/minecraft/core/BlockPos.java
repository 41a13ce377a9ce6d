// Stand-in for Minecraft's BlockPos (the game can't be had here).
package net.minecraft.core;

public class BlockPos extends Vec3i {
	public BlockPos(int x, int y, int z) {
		super(x, y, z);
	}

	public BlockPos below(int distance) {
		return new BlockPos(getX(), getY() - distance, getZ());
	}

	public BlockPos relative(Direction direction) {
		return new BlockPos(getX() + direction.getStepX(), getY(), getZ() + direction.getStepZ());
	}
}
