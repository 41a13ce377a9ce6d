// Stand-in for MTR's mod class (MTR can't be had here): registers MTR's PIDS kinds, the train announcer and the
// PIDS renderers on the mod bus, as MTR does when the loader constructs it before its add-ons.
package org.mtr;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.mtr.block.BlockArrivalProjectorBase;
import org.mtr.block.BlockPIDSBase;
import org.mtr.block.BlockPIDSHorizontalBase;
import org.mtr.block.BlockPIDSVerticalSingleArrival1;
import org.mtr.block.BlockTrainAnnouncer;
import org.mtr.render.RenderPIDS;

/**
 * Only four display blocks, their block entity types and the announcer's block entity type are
 * registered in this stub, with no items; MTR itself registers many more blocks and items.
 */
public class MTR {
	public static final String MOD_ID = "mtr";
	public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MOD_ID);
	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MOD_ID);

	public static final DeferredBlock<Block> PIDS = BLOCKS.register("pids", () -> new BlockPIDSBase(BlockBehaviour.Properties.of(), 6));
	public static final DeferredBlock<Block> PIDS_HORIZONTAL = BLOCKS.register("pids_horizontal", () -> new BlockPIDSHorizontalBase(BlockBehaviour.Properties.of(), 3));
	public static final DeferredBlock<Block> PIDS_SINGLE_ARRIVAL = BLOCKS.register("pids_single_arrival", () -> new BlockPIDSVerticalSingleArrival1(BlockBehaviour.Properties.of(), 16));
	public static final DeferredBlock<Block> ARRIVAL_PROJECTOR = BLOCKS.register("arrival_projector", () -> new BlockArrivalProjectorBase(BlockBehaviour.Properties.of(), 12));

	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockEntity>> PIDS_ENTITY = type("pids", PIDS);
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockEntity>> PIDS_HORIZONTAL_ENTITY = type("pids_horizontal", PIDS_HORIZONTAL);
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockEntity>> PIDS_SINGLE_ARRIVAL_ENTITY = type("pids_single_arrival", PIDS_SINGLE_ARRIVAL);
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockEntity>> ARRIVAL_PROJECTOR_ENTITY = type("arrival_projector", ARRIVAL_PROJECTOR);
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockTrainAnnouncer.TrainAnnouncerBlockEntity>> TRAIN_ANNOUNCER_ENTITY = BLOCK_ENTITY_TYPES.register("train_announcer", () -> BlockEntityType.Builder.of(BlockTrainAnnouncer.TrainAnnouncerBlockEntity::new).build(null));

	@SuppressWarnings({"rawtypes", "unchecked"})
	public MTR(IEventBus modEventBus) {
		BLOCKS.register(modEventBus);
		BLOCK_ENTITY_TYPES.register(modEventBus);
		modEventBus.addListener(EntityRenderersEvent.RegisterRenderers.class, event -> {
			event.registerBlockEntityRenderer(PIDS_ENTITY.get(), context -> new RenderPIDS(1, 15, 6, 11, 14, false, 1));
			event.registerBlockEntityRenderer(PIDS_HORIZONTAL_ENTITY.get(), context -> new RenderPIDS(-15, 14, 6, 8, 46, false, 1));
			event.registerBlockEntityRenderer(PIDS_SINGLE_ARRIVAL_ENTITY.get(), context -> new RenderPIDS(2, 30, 6, 28, 12, false, 1));
			event.registerBlockEntityRenderer(ARRIVAL_PROJECTOR_ENTITY.get(), context -> new RenderPIDS(-15, 15, 14, 14, 46, false, 1));
		});
	}

	private static DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockEntity>> type(String name, DeferredBlock<Block> block) {
		return BLOCK_ENTITY_TYPES.register(name, () -> BlockEntityType.Builder.of(((EntityBlock) block.get())::newBlockEntity, block.get()).build(null));
	}
}
