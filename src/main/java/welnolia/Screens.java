/*
 * Creates deferred registers for blocks, items and block entity types, and declares two screen
 * blocks that are built the same way apart from name and row count (8 or 12). Each block is tied
 * to its block entity type and block item. The suppliers refer to one another through get(), which
 * resolves only when the registry runs them, so forward references between the static fields do
 * not fail at class load. register must be given the mod event bus so that the entries are created
 * and both items are added to the functional blocks creative tab.
 */
package welnolia;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers the 3x2 and 3x3 PIDS screen blocks, their block entities and items. */
public final class Screens {
    public static final String MOD_ID = "welnolia";
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(MOD_ID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, MOD_ID);
    /** Row count of each screen size. */
    public static final int ROWS_3X2 = 8;
    public static final int ROWS_3X3 = 12;

    /**
     * The entity type is passed as a supplier because its holder is filled only once block entity
     * registration runs.
     */
    public static final DeferredBlock<BlockScreen> SCREEN_3X2 = BLOCKS.register("screen_3x2", () -> new BlockScreen(BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.METAL), ROWS_3X2, () -> Screens.SCREEN_3X2_ENTITY.get()));
    public static final DeferredBlock<BlockScreen> SCREEN_3X3 = BLOCKS.register("screen_3x3", () -> new BlockScreen(BlockBehaviour.Properties.of().strength(1.5f).sound(SoundType.METAL), ROWS_3X3, () -> Screens.SCREEN_3X3_ENTITY.get()));
    /**
     * Each block entity is created with the same row count as its block; build(null) supplies no
     * data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockScreen.ScreenBlockEntity>> SCREEN_3X2_ENTITY = BLOCK_ENTITIES.register("screen_3x2", () -> BlockEntityType.Builder.of((p, s) -> new BlockScreen.ScreenBlockEntity(ROWS_3X2, Screens.SCREEN_3X2_ENTITY.get(), p, s), SCREEN_3X2.get()).build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<BlockScreen.ScreenBlockEntity>> SCREEN_3X3_ENTITY = BLOCK_ENTITIES.register("screen_3x3", () -> BlockEntityType.Builder.of((p, s) -> new BlockScreen.ScreenBlockEntity(ROWS_3X3, Screens.SCREEN_3X3_ENTITY.get(), p, s), SCREEN_3X3.get()).build(null));
    public static final DeferredItem<Item> SCREEN_3X2_ITEM = ITEMS.register("screen_3x2", () -> new BlockItem(SCREEN_3X2.get(), new Item.Properties()));
    public static final DeferredItem<Item> SCREEN_3X3_ITEM = ITEMS.register("screen_3x3", () -> new BlockItem(SCREEN_3X3.get(), new Item.Properties()));

    private Screens() {}

    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        BLOCK_ENTITIES.register(modEventBus);
        modEventBus.addListener(BuildCreativeModeTabContentsEvent.class, event -> {
            // The identity comparison relies on ResourceKey.create returning the interned key
            // instance for the vanilla functional_blocks tab.
            if (event.getTabKey() == ResourceKey.create(Registries.CREATIVE_MODE_TAB, ResourceLocation.withDefaultNamespace("functional_blocks"))) {
                event.accept(SCREEN_3X2_ITEM.get());
                event.accept(SCREEN_3X3_ITEM.get());
            }
        });
    }
}
