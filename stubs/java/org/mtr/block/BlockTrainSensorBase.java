// Stand-in for MTR's BlockTrainSensorBase (MTR can't be had here): a train sensor's settings.
package org.mtr.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.mtr.libraries.it.unimi.dsi.fastutil.longs.LongAVLTreeSet;

public class BlockTrainSensorBase {
	/**
	 * The route filter and flags stay in memory only in this stub; MTR saves them with the block.
	 */
	public static class BlockEntityBase extends BlockEntityExtension {
		private LongAVLTreeSet routeIds = new LongAVLTreeSet();
		private boolean stoppedOnly;
		private boolean movingOnly;

		public BlockEntityBase(BlockEntityType<?> type, BlockPos pos, BlockState state) {
			super(type, pos, state);
		}

		public void setData(LongAVLTreeSet routeIds, boolean stoppedOnly, boolean movingOnly) {
			this.routeIds = routeIds;
			this.stoppedOnly = stoppedOnly;
			this.movingOnly = movingOnly;
		}

		public LongAVLTreeSet getRouteIds() {
			return routeIds;
		}

		public boolean getStoppedOnly() {
			return stoppedOnly;
		}

		public boolean getMovingOnly() {
			return movingOnly;
		}
	}
}
