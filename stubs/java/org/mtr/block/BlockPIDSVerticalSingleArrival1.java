// Stand-in for MTR's BlockPIDSVerticalSingleArrival1 (MTR can't be had here): a tall PIDS for one arrival.
package org.mtr.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.mtr.MTR;

public class BlockPIDSVerticalSingleArrival1 extends BlockPIDSBase {
	public BlockPIDSVerticalSingleArrival1(BlockBehaviour.Properties properties, int maxArrivals) {
		super(properties, maxArrivals);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new PIDSVerticalSingleArrival1BlockEntity(maxArrivals, MTR.PIDS_SINGLE_ARRIVAL_ENTITY.get(), pos, state);
	}

	public static class PIDSVerticalSingleArrival1BlockEntity extends BlockPIDSBase.BlockEntityBase {
		public PIDSVerticalSingleArrival1BlockEntity(int maxArrivals, BlockEntityType<?> type, BlockPos pos, BlockState state) {
			super(maxArrivals, false, false, type, pos, state);
		}
	}
}
