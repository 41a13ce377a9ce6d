// Stand-in for Minecraft's BlockStateProperties (the game can't be had here).
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public class BlockStateProperties {
	public static final DirectionProperty HORIZONTAL_FACING = new DirectionProperty("facing", List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
}
