// Stand-in for Minecraft's BlockBehaviour (the game can't be had here).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
	protected BlockBehaviour(Properties properties) {
	}

	/** A full cube unless a block says otherwise. */
	public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		return new VoxelShape(0, 0, 0, 1, 1, 1);
	}

	public static class Properties {
		public static Properties of() {
			return new Properties();
		}

		public Properties strength(float strength) {
			return this;
		}

		public Properties sound(SoundType soundType) {
			return this;
		}
	}
}
