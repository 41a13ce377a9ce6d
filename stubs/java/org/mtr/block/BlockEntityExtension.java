// Stand-in for MTR's BlockEntityExtension (MTR can't be had here): the base of MTR's block entities, which
// declares the save and load hooks itself.
package org.mtr.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntityExtension extends BlockEntity {
	public BlockEntityExtension(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		super(type, pos, state);
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
	}
}
