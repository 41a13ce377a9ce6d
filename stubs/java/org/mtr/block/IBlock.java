// Stand-in for MTR's IBlock (MTR can't be had here): block shape and state helpers.
package org.mtr.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface IBlock {
	/** A box given in pixels for a block facing north, turned to the facing. */
	static VoxelShape getVoxelShapeByDirection(double x1, double y1, double z1, double x2, double y2, double z2, Direction facing) {
		return switch (facing) {
			case NORTH -> box(x1, y1, z1, x2, y2, z2);
			case EAST -> box(16 - z2, y1, x1, 16 - z1, y2, x2);
			case SOUTH -> box(16 - x2, y1, 16 - z2, 16 - x1, y2, 16 - z1);
			case WEST -> box(z1, y1, 16 - x2, z2, y2, 16 - x1);
		};
	}

	private static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
		return new VoxelShape(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
	}

	/** The property's value, or its first possible value when the state has none. */
	static <T extends Comparable<T>> T getStatePropertySafe(BlockState state, Property<T> property) {
		return state != null && state.hasProperty(property) ? state.getValue(property) : property.getPossibleValues().get(0);
	}

	static <T extends Comparable<T>> T getStatePropertySafe(BlockGetter world, BlockPos pos, Property<T> property) {
		return getStatePropertySafe(world.getBlockState(pos), property);
	}
}
