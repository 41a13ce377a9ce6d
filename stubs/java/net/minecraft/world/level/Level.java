// Stand-in for Minecraft's Level (the game can't be had here): the placed blocks and their block entities.
package net.minecraft.world.level;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level implements BlockGetter {
	private final Map<BlockPos, BlockState> states = new LinkedHashMap<>();
	private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

	/** Places a block, creating its block entity when the block has one. */
	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
		states.put(pos, state);
		blockEntities.remove(pos);
		if (state.getBlock() instanceof EntityBlock entityBlock) {
			blockEntities.put(pos, entityBlock.newBlockEntity(pos, state));
		}
		return true;
	}

	@Override
	public BlockState getBlockState(BlockPos pos) {
		return states.get(pos);
	}

	@Override
	public BlockEntity getBlockEntity(BlockPos pos) {
		return blockEntities.get(pos);
	}
}
