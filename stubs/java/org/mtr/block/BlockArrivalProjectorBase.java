// Stand-in for MTR's BlockArrivalProjectorBase (MTR can't be had here): a projector that numbers its arrivals.
package org.mtr.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.mtr.MTR;

public class BlockArrivalProjectorBase extends BlockPIDSBase {
	public BlockArrivalProjectorBase(BlockBehaviour.Properties properties, int maxArrivals) {
		super(properties, maxArrivals);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new BlockEntityArrivalProjectorBase(maxArrivals, MTR.ARRIVAL_PROJECTOR_ENTITY.get(), pos, state);
	}

	public static class BlockEntityArrivalProjectorBase extends BlockPIDSBase.BlockEntityBase {
		public BlockEntityArrivalProjectorBase(int maxArrivals, BlockEntityType<?> type, BlockPos pos, BlockState state) {
			super(maxArrivals, false, true, type, pos, state);
		}
	}
}
