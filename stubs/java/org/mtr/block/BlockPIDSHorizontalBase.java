// Stand-in for MTR's BlockPIDSHorizontalBase (MTR can't be had here): a PIDS drawn on both of its faces.
package org.mtr.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.mtr.MTR;

public class BlockPIDSHorizontalBase extends BlockPIDSBase {
	public BlockPIDSHorizontalBase(BlockBehaviour.Properties properties, int maxArrivals) {
		super(properties, maxArrivals);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new BlockEntityHorizontalBase(maxArrivals, MTR.PIDS_HORIZONTAL_ENTITY.get(), pos, state);
	}

	public static class BlockEntityHorizontalBase extends BlockPIDSBase.BlockEntityBase {
		public BlockEntityHorizontalBase(int maxArrivals, BlockEntityType<?> type, BlockPos pos, BlockState state) {
			super(maxArrivals, false, false, type, pos, state);
		}
	}
}
