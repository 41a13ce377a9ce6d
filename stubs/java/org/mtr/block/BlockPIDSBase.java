// Stand-in for MTR's BlockPIDSBase (MTR can't be had here): a PIDS block and its block entity, which holds the
// sign's settings (row messages, hidden rows, platforms, page, colour).
package org.mtr.block;

import java.util.Arrays;
import java.util.function.BiPredicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.mtr.MTR;
import org.mtr.libraries.it.unimi.dsi.fastutil.longs.LongAVLTreeSet;

public class BlockPIDSBase extends Block implements EntityBlock {
	protected final int maxArrivals;

	public BlockPIDSBase(BlockBehaviour.Properties properties, int maxArrivals) {
		super(properties);
		this.maxArrivals = maxArrivals;
		registerDefaultState(defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new BlockEntityBase(maxArrivals, true, false, MTR.PIDS_ENTITY.get(), pos, state);
	}

	/**
	 * The sign's messages, hidden rows, platform ids, page and colour stay in memory only in this
	 * stub and are never written to NBT, because no save or load hook is overridden; MTR saves
	 * them with the block.
	 */
	public static class BlockEntityBase extends BlockEntityExtension {
		public final int maxArrivals;
		/** Only the block entity that stands in the world at its position draws. */
		public final BiPredicate<Level, BlockPos> canStoreData = (world, pos) -> world.getBlockEntity(pos) == this;
		public final String[] messages;
		public final boolean[] hideArrival;
		public final LongAVLTreeSet platformIds = new LongAVLTreeSet();
		public int displayPage;
		public Integer customColor;
		private final boolean alternateLines;
		private final boolean showArrivalNumber;

		public BlockEntityBase(int maxArrivals, boolean alternateLines, boolean showArrivalNumber, BlockEntityType<?> type, BlockPos pos, BlockState state) {
			super(type, pos, state);
			this.maxArrivals = maxArrivals;
			this.alternateLines = alternateLines;
			this.showArrivalNumber = showArrivalNumber;
			messages = new String[maxArrivals];
			Arrays.fill(messages, "");
			hideArrival = new boolean[maxArrivals];
		}

		public String getMessage(int row) {
			return messages[row];
		}

		public boolean getHideArrival(int row) {
			return hideArrival[row];
		}

		public Integer getCustomColor() {
			return customColor;
		}

		public int getDisplayPage() {
			return displayPage;
		}

		public boolean alternateLines() {
			return alternateLines;
		}

		public boolean showArrivalNumber() {
			return showArrivalNumber;
		}

		public LongAVLTreeSet getPlatformIds() {
			return platformIds;
		}
	}
}
