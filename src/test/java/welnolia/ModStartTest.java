/*
 * Checks what the mod sets up at start, through the single host that Game starts. This covers the
 * config file written on first start and reloaded by Game.config, colour parsing, the Polish and
 * English strings, and registration of both screens as block, item and block entity type. It also
 * covers their creative tab, their facing-dependent shape, and the panels their renderers draw on.
 * Each test loads an empty config afterwards so option changes don't carry into the next one.
 */
package welnolia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.mtr.MTR;
import org.mtr.block.BlockPIDSBase;
import org.mtr.render.RenderPIDS;

class ModStartTest {
	@AfterEach
	void defaults() throws Exception {
		Game.config("{}");
	}

	@Test
	void firstStartWritesEveryDefault() {
		// Game deleted the file before the first start and read it right after. It must equal a
		// fresh LedConfig serialised pretty and without HTML escaping, so every field's default is
		// written out.
		assertEquals(new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(new LedConfig()), Game.FIRST_CONFIG);
	}

	@Test
	void configKeepsDefaultsForMissingKeysAndRewritesTheFile() throws Exception {
		// Given keys override the defaults, missing ones keep them, and an ad without a color gets
		// 1E88E5.
		Game.config("{\"brand\": \"Metro\", \"approachSeconds\": 45, \"ads\": [{\"title\": \"One\"}]}");
		assertEquals("Metro", LedConfig.INSTANCE.brand);
		assertEquals(45, LedConfig.INSTANCE.approachSeconds);
		assertEquals("FSA", LedConfig.INSTANCE.brandShort);
		assertEquals(1, LedConfig.INSTANCE.ads.size());
		assertEquals("1E88E5", LedConfig.INSTANCE.ads.get(0).color);
		// The rewritten file has the first file's key set, so keys missing from the input are
		// written back.
		assertEquals(JsonParser.parseString(Game.FIRST_CONFIG).getAsJsonObject().keySet(), JsonParser.parseString(Files.readString(Game.CONFIG)).getAsJsonObject().keySet());
	}

	@Test
	void configWithoutAdsOrUnreadableFallsBackToDefaults() throws Exception {
		final int defaultAds = new LedConfig().ads.size();
		// An empty ads list is expected to fall back to the default ads.
		Game.config("{\"ads\": []}");
		assertEquals(defaultAds, LedConfig.INSTANCE.ads.size());
		// The brand is set to Metro before each broken file. Seeing the default brand afterwards
		// shows that a failed read resets to defaults rather than keeping the last values. The
		// unreadable file itself is left as written.
		Game.config("{\"brand\": \"Metro\"}");
		Game.config("{ not json");
		assertEquals("Femboy Subway Authority", LedConfig.INSTANCE.brand);
		assertEquals("{ not json", Files.readString(Game.CONFIG));
		Game.config("{\"brand\": \"Metro\"}");
		Game.config("");
		assertEquals("Femboy Subway Authority", LedConfig.INSTANCE.brand);
	}

	@Test
	void coloursParseHexAndFallBack() {
		// rgb accepts a leading #, drops the top byte of eight digits (80FFB000 gives 0xFFB000),
		// and returns the fallback for text it can't parse. argb adds full alpha to both a
		// fallback (0x123 gives 0xFF000123) and a parsed value.
		assertEquals(0xFFB000, LedConfig.rgb("#FFB000", 1));
		assertEquals(0xFFB000, LedConfig.rgb("80FFB000", 1));
		assertEquals(0x123, LedConfig.rgb("orange", 0x123));
		assertEquals(0xFF000123, LedConfig.argb(null, 0x123));
		assertEquals(0xFFFFB000, LedConfig.argb("FFB000", 0));
	}

	@Test
	void polishSwitchesEveryStringAndBrandsComeFromTheConfig() throws Exception {
		// PL switches the strings and fills {brand} and {brandShort} from the config. An unknown
		// language such as de gives English, and an unknown key comes back as itself.
		Game.config("{\"language\": \"PL\", \"brand\": \"Metro Welno\", \"brandShort\": \"MW\"}");
		assertEquals("BRAK SYGNAŁU", Strings.get("nosignal"));
		assertEquals("Ukończono: 40%", Strings.get("crash.percent", 40));
		assertEquals("Metro Welno / MW", Strings.pattern("{brand} / {brandShort}"));
		Game.config("{\"language\": \"de\"}");
		assertEquals("NO SIGNAL", Strings.get("nosignal"));
		assertEquals("+3 min", Strings.get("late", 3));
		assertEquals("no.such.key", Strings.get("no.such.key"));
	}

	@Test
	void screensAreRegisteredAndPlaceTheirBlockEntities() {
		// Each screen id must be in the block, item and block entity type registries. The item
		// must hold the very block instance that was registered.
		for (final String name : List.of("screen_3x2", "screen_3x3")) {
			final ResourceLocation id = ResourceLocation.fromNamespaceAndPath("welnolia", name);
			assertTrue(Game.HOST.registered.get(Registries.BLOCK).containsKey(id));
			assertSame(Game.HOST.registered.get(Registries.BLOCK).get(id), ((BlockItem) Game.HOST.registered.get(Registries.ITEM).get(id)).getBlock());
			assertTrue(Game.HOST.registered.get(Registries.BLOCK_ENTITY_TYPE).containsKey(id));
		}
		final BlockPIDSBase.BlockEntityBase small = Game.sign("welnolia:screen_3x2", new BlockPos(100, 64, 100));
		final BlockPIDSBase.BlockEntityBase large = Game.sign("welnolia:screen_3x3", new BlockPos(102, 64, 100));
		assertInstanceOf(BlockScreen.ScreenBlockEntity.class, small);
		// The 3x2 screen is expected to allow 8 arrivals and the 3x3 screen 12.
		assertEquals(8, small.maxArrivals);
		assertEquals(12, large.maxArrivals);
		assertSame(Screens.SCREEN_3X2_ENTITY.get(), small.getType());
		assertSame(Screens.SCREEN_3X3_ENTITY.get(), large.getType());
	}

	@Test
	void screenShapeIsTheFaceTurnedToItsFacing() {
		final BlockScreen screen = (BlockScreen) Game.HOST.registered.get(Registries.BLOCK).get(ResourceLocation.fromNamespaceAndPath("welnolia", "screen_3x2"));
		// The shape is a slab 2/16 of a block thick against one face. Facing north it covers z 0
		// to 0.125, south z 0.875 to 1, east x 0.875 to 1, and west x 0 to 0.125.
		final double face = 2 / 16D;
		assertEquals(new VoxelShape(0, 0, 0, 1, 1, face), shape(screen, Direction.NORTH));
		assertEquals(new VoxelShape(0, 0, 1 - face, 1, 1, 1), shape(screen, Direction.SOUTH));
		assertEquals(new VoxelShape(1 - face, 0, 0, 1, 1, 1), shape(screen, Direction.EAST));
		assertEquals(new VoxelShape(0, 0, 0, face, 1, 1), shape(screen, Direction.WEST));
	}

	private static VoxelShape shape(BlockScreen screen, Direction facing) {
		// Level, position and context are passed as null, so the shape is expected to come from
		// the state alone.
		return screen.getShape(screen.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, facing), null, null, null);
	}

	@Test
	void bothScreensAreInTheFunctionalBlocksTabOnly() {
		// Both items are expected in the functional blocks tab in this order; the other two tabs
		// the host builds stay empty.
		assertEquals(List.of(Screens.SCREEN_3X2_ITEM.get(), Screens.SCREEN_3X3_ITEM.get()), Game.HOST.tabs.get(ResourceLocation.withDefaultNamespace("functional_blocks")));
		assertTrue(Game.HOST.tabs.get(ResourceLocation.withDefaultNamespace("building_blocks")).isEmpty());
		assertTrue(Game.HOST.tabs.get(ResourceLocation.withDefaultNamespace("redstone_blocks")).isEmpty());
	}

	@Test
	void eachScreenRendersOnItsOwnPanelAndMtrKindsKeepTheirs() {
		// The 3x2 panel is 46 by 30, the 3x3 panel 46 high, and MTR's PIDS panel 11 high. A
		// horizontal PIDS keeps MTR's RenderPIDS, and each screen type has its own renderer
		// instance.
		assertEquals(30, panel("welnolia:screen_3x2").maxHeight());
		assertEquals(46, panel("welnolia:screen_3x3").maxHeight());
		assertEquals(46, panel("welnolia:screen_3x2").maxWidth());
		assertEquals(11, panel("mtr:pids").maxHeight());
		assertInstanceOf(RenderPIDS.class, Game.HOST.renderers.get(MTR.PIDS_HORIZONTAL_ENTITY.get()));
		assertFalse(Game.HOST.renderers.get(Screens.SCREEN_3X2_ENTITY.get()) == Game.HOST.renderers.get(Screens.SCREEN_3X3_ENTITY.get()));
	}

	/**
	 * Renders an [off] sign once so that its scene, and with it the panel, can be taken.
	 */
	private static Scene.Panel panel(String id) {
		final BlockPIDSBase.BlockEntityBase sign = Game.sign(id, new BlockPos(104, 64, 100), "[off]");
		Game.HOST.render(sign);
		return Scene.take(sign).panel;
	}
}
