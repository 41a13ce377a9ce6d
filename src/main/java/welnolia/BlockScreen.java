/*
 * Defines a thin wall-mounted arrival projector block whose row count and block entity type
 * supplier are handed to the projector base. The same values go to each block entity it creates.
 */
package welnolia;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.mtr.block.BlockArrivalProjectorBase;
import org.mtr.block.IBlock;

public class BlockScreen extends BlockArrivalProjectorBase {

	private final int rows;
	private final Supplier<BlockEntityType<?>> type;

	public BlockScreen(BlockBehaviour.Properties properties, int rows, Supplier<BlockEntityType<?>> type) {
		super(properties, rows);
		this.rows = rows;
		this.type = type;
	}

	@Override
	public VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
		// The shape is a full 16 by 16 face only 2 pixels deep, rotated to the block's horizontal
		// facing as read from its state.
		return IBlock.getVoxelShapeByDirection(0, 0, 0, 16, 16, 2, IBlock.getStatePropertySafe(state, BlockStateProperties.HORIZONTAL_FACING));
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		// type.get() runs on every creation, so the supplier is resolved lazily rather than when
		// the block is constructed.
		return new ScreenBlockEntity(rows, type.get(), pos, state);
	}

	/**
	 * Adds nothing to the base block entity. It lets rows and type come from whichever block
	 * creates it.
	 */
	public static class ScreenBlockEntity extends BlockArrivalProjectorBase.BlockEntityArrivalProjectorBase {
		public ScreenBlockEntity(int rows, BlockEntityType<?> type, BlockPos pos, BlockState state) {
			super(rows, type, pos, state);
		}
	}
}
