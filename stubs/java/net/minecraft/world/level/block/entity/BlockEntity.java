// Stand-in for Minecraft's BlockEntity (the game can't be had here): saving and loading go through
// saveAdditional/loadAdditional, as in the game.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
	private final BlockEntityType<?> type;
	private final BlockPos worldPosition;

	public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
		this.type = type;
		this.worldPosition = pos;
	}

	public BlockEntityType<?> getType() {
		return type;
	}

	public BlockPos getBlockPos() {
		return worldPosition;
	}

	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
	}

	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
	}

	/**
	 * Unlike the game, reads no data components; only loadAdditional runs.
	 */
	public final void loadWithComponents(CompoundTag tag, HolderLookup.Provider registries) {
		loadAdditional(tag, registries);
	}

	/**
	 * Writes no data components here, unlike the game.
	 */
	public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
		final CompoundTag tag = new CompoundTag();
		saveAdditional(tag, registries);
		return tag;
	}
}
