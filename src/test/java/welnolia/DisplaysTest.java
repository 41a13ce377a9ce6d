/*
 * Renders PIDS and screen block entities through the shared host and checks the full-panel scenes
 * chosen by bracketed markers in a sign's rows, along with the departure board's statuses, paging,
 * platform column and where its arrivals come from. Each test starts by emptying the arrivals
 * cache and ends by loading an empty config, so arrivals and options don't carry into the next
 * test. Signs come from Game.sign, which copies the given messages into the first rows, and each
 * check reads the texts and quad colours of a single render.
 */
package welnolia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.stream.IntStream;

import host.Example;
import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.mtr.block.BlockPIDSBase;
import org.mtr.core.operation.ArrivalResponse;
import org.mtr.font.FontRenderHelper;

class DisplaysTest {
	private static final BlockPos POS = new BlockPos(10, 64, 10);

	@BeforeEach
	void noArrivals() {
		Game.arrivals();
	}

	@AfterEach
	void defaults() throws Exception {
		Game.config("{}");
	}

	/**
	 * Puts the [board] marker in row 0, adds the given platform ids, and returns the texts of one
	 * render.
	 */
	private static List<String> board(String id, BlockPos pos, long... platforms) {
		final BlockPIDSBase.BlockEntityBase sign = Game.sign(id, pos, "[board]");
		for (final long platform : platforms) {
			sign.platformIds.add(platform);
		}
		return Game.texts(sign);
	}

	@ParameterizedTest
	@CsvSource(delimiter = '=', value = {
			"[ads] = Central", "[board] = Departures  ·  Central", "[nosignal] = HDMI 1", "[dvd] = FSA",
			"[desktop] = pids_ui.exe has stopped working", "[login] = PIDS Operator", "[boot] = FSA BIOS v2.1.7 (c) Femboy Subway Authority",
			"[crash] = Stop code: PIDS_DRIVER_IRQL_NOT_LESS_OR_EQUAL", "[update] = Working on updates"})
	void eachMarkerDrawsItsScreen(String marker, String text) {
		final BlockPIDSBase.BlockEntityBase sign = Game.sign("welnolia:screen_3x3", POS, "Stock text", marker);
		final Example.Frame frame = Game.HOST.render(sign);
		assertTrue(frame.texts().stream().anyMatch(drawn -> drawn.text().equals(text)), frame.texts()::toString);
		assertFalse(frame.texts().stream().anyMatch(drawn -> drawn.text().contains("Stock text")));
		assertFalse(frame.quads().isEmpty());
	}

	@Test
	void matrixRainsLedLetters() {
		final List<FontRenderHelper.Drawn> drawn = Game.drawn(Game.sign("welnolia:screen_3x2", POS, "[matrix]"));
		assertFalse(drawn.isEmpty());
		// Each drawn piece is expected to be a single letter or digit in the LED font.
		assertTrue(drawn.stream().allMatch(text -> text.font().equals(Scene.LED) && text.text().matches("[0-9A-Za-z]")));
	}

	@Test
	void loginShowsBothTextures() {
		// Counts the quads whose colour is opaque white; four are expected.
		assertEquals(4, Collections.frequency(Game.HOST.render(Game.sign("welnolia:screen_3x2", POS, "[login]")).quads(), 0xFFFFFFFF));
	}

	@Test
	void bootloopAndOffFillThePanel() {
		final Example.Frame bootloop = Game.HOST.render(Game.sign("welnolia:screen_3x2", POS, "[bootloop]"));
		// Only the first quad is checked, and either of the two colours is accepted.
		assertTrue(List.of(0xFF000000, 0xFF0078D7).contains(bootloop.quads().get(0)));
		final Example.Frame off = Game.HOST.render(Game.sign("welnolia:screen_3x2", POS, "[off]"));
		assertEquals(List.of(0xFF000000, 0xFF000000), off.quads());
		assertTrue(off.texts().isEmpty());
	}

	@Test
	void withoutAMarkerTheSceneIsDroppedAndTheRowsReturn() {
		final BlockPIDSBase.BlockEntityBase sign = Game.sign("welnolia:screen_3x2", POS, "[crash]");
		Game.HOST.render(sign);
		// Rendering leaves the scene on the sign, where Scene.take finds it.
		assertNotNull(Scene.take(sign));
		sign.messages[0] = "Welcome";
		assertTrue(Game.texts(sign).contains("Welcome"));
		// Once row 0 holds plain text instead of a marker, the next render draws the row and
		// leaves no scene to take.
		assertNull(Scene.take(sign));
	}

	@Test
	void aLaterRowsMarkerOverridesAnEarlierOne() {
		// Markers are read row by row, and the later one wins. [BOARD] shows that matching ignores
		// case. In the last case both markers share one row, and the later ads still wins.
		assertTrue(Game.texts(Game.sign("welnolia:screen_3x2", POS, "[board]", "[crash]")).contains("Stop code: PIDS_DRIVER_IRQL_NOT_LESS_OR_EQUAL"));
		assertTrue(Game.texts(Game.sign("welnolia:screen_3x2", POS, "[crash]", "[BOARD]")).contains("Departures  ·  Central"));
		assertTrue(Game.texts(Game.sign("welnolia:screen_3x2", POS, "[board] [ads]")).contains("Central"));
	}

	/**
	 * Caches one realtime arrival on platform 1, due in the given seconds (negative once it has
	 * arrived), and renders an ads screen watching that platform. Game.arrival adds 500 ms, so 10
	 * is cached as 10.5 s ahead.
	 */
	private static List<String> ads(long seconds) {
		Game.arrivals(Game.arrival(1, "M1", "Airport", seconds, 0, true));
		final BlockPIDSBase.BlockEntityBase sign = Game.sign("welnolia:screen_3x2", POS, "[ads]");
		sign.platformIds.add(1);
		return Game.texts(sign);
	}

	@Test
	void adsGiveWayToTheApproachingAndStandingTrain() {
		// 10 s ahead is expected to show the approach notice and 5 s past the standing notice.
		// Both 30 s ahead and 30 s past show neither, though the 30 s case still lists the next
		// train.
		assertTrue(ads(10).containsAll(List.of("TRAIN APPROACHING", "in 10 s", "M1", "Airport")));
		assertTrue(ads(-5).containsAll(List.of("TRAIN AT PLATFORM", "Boarding — mind the gap")));
		for (final long seconds : new long[]{-30, 30}) {
			final List<String> texts = ads(seconds);
			assertFalse(texts.contains("TRAIN APPROACHING") || texts.contains("TRAIN AT PLATFORM"), texts::toString);
		}
		assertTrue(ads(30).contains("Next: M1 Airport 30 s"));
	}

	@Test
	void anOfficialAdChimesOncePerIntroNearThePlayerOnly() throws Exception {
		// Sets a chime, an intro of 0.4 s, adSeconds 0 and one official ad.
		Game.config("{\"announcementChime\": \"welnolia:chime\", \"announcementIntroSeconds\": 0.4, \"adSeconds\": 0, \"ads\": [{\"title\": \"T\", \"official\": true}]}");
		final int before = Game.HOST.sounds.getStarted().size();
		Game.texts(Game.sign("welnolia:screen_3x2", new BlockPos(0, 64, 12), "[ads]"));
		Game.texts(Game.sign("welnolia:screen_3x2", new BlockPos(0, 64, 12), "[ads]"));
		Game.texts(Game.sign("welnolia:screen_3x2", new BlockPos(0, 64, 40), "[ads]"));
		// The two renders at z 12 are 5.5 blocks from the player at (0.5, 64, 6.5) and should
		// chime once between them. The render at z 40, 33.5 blocks away, should add nothing.
		assertEquals(List.of("welnolia:chime"), Game.HOST.sounds.getStarted().subList(before, Game.HOST.sounds.getStarted().size()).stream().map(sound -> sound.sound().toString()).toList());
	}

	@Test
	void boardStatusFollowsTheDeviation() {
		Game.arrivals(Game.arrival(1, "M1", "A", 100, 0, false), Game.arrival(1, "M1", "B", 200, 29, true), Game.arrival(1, "M1", "C", 300, 30, true),
				Game.arrival(1, "M1", "D", 400, 89, true), Game.arrival(1, "M1", "E", 500, 90, true), Game.arrival(1, "M1", "F", 600, -90, true));
		final List<String> texts = board("welnolia:screen_3x3", POS, 1);
		final List<String> statuses = texts.stream().filter(text -> List.of("Timetable", "On time").contains(text) || text.matches("[+-]\\d+ min")).toList();
		// A is not realtime and reads Timetable. Deviations of 29 s, 30 s, 89 s, 90 s and -90 s
		// read On time, +1, +1, +2 and -2 min. That matches rounding to the nearest minute with
		// halves away from zero: 29/60 gives 0, 30/60 gives 1 and 90/60 gives 2.
		assertEquals(List.of("Timetable", "On time", "+1 min", "+1 min", "+2 min", "-2 min"), statuses);
	}

	@Test
	void boardPagesByTheDisplayPage() {
		Game.arrivals(IntStream.rangeClosed(1, 9).mapToObj(i -> Game.arrival(1, "M1", "D" + i, 100L * i, 0, true)).toArray(ArrivalResponse[]::new));
		final BlockPIDSBase.BlockEntityBase sign = Game.sign("welnolia:screen_3x3", POS, "[board]");
		sign.platformIds.add(1);
		// Nine arrivals on a 3x3 screen: page 0 is expected to list seven, and page 1 the
		// remaining two.
		assertEquals(7, Game.texts(sign).stream().filter(text -> text.matches("D\\d")).count());
		sign.displayPage = 1;
		assertEquals(List.of("D8", "D9"), Game.texts(sign).stream().filter(text -> text.matches("D\\d")).toList());
	}

	@Test
	void boardHasAPlatformColumnForProjectorsOrWhenSetAndATickerOfHiddenRows() throws Exception {
		// Projectors are expected to get the platform column by default, and a plain PIDS only
		// once schedulePlatformColumn is set.
		assertTrue(board("mtr:arrival_projector", POS).contains("Plat."));
		assertFalse(board("mtr:pids", POS).contains("Plat."));
		Game.config("{\"schedulePlatformColumn\": true}");
		assertTrue(board("mtr:pids", POS).contains("Plat."));
		final BlockPIDSBase.BlockEntityBase sign = Game.sign("mtr:pids_single_arrival", POS, "[board]", "Not hidden");
		sign.messages[15] = ">Mind the gap";
		sign.hideArrival[15] = true;
		sign.hideArrival[14] = true;
		// Rows 14 and 15 are hidden. The hidden row 15 message is expected among the texts without
		// its leading >.
		assertTrue(Game.texts(sign).contains("Mind the gap"));
	}

	@Test
	void arrivalsComeFromTheSignsPlatformsOrItsSurroundings() {
		// In Game's station, platform 1 is at (0, 60, 0) and platform 2 at (40, 60, 40), inside an
		// area from -50 to 50.
		Game.arrivals(Game.arrival(1, "M1", "One", 100, 0, true), Game.arrival(2, "M2", "Two", 200, 0, true));
		assertTrue(board("mtr:pids", POS, 2).contains("Two"));
		assertFalse(board("mtr:pids", POS, 2).contains("One"));
		assertTrue(board("mtr:arrival_projector", POS).containsAll(List.of("One", "Two")));
		// A PIDS with no platform ids at (0, 64, 3) is expected to pick up platform 1 only, and at
		// (0, 64, 8) not even that. At (200, 64, 200), outside the station area, it falls back to
		// the brand header.
		assertTrue(board("mtr:pids", new BlockPos(0, 64, 3)).contains("One"));
		assertFalse(board("mtr:pids", new BlockPos(0, 64, 3)).contains("Two"));
		assertFalse(board("mtr:pids", new BlockPos(0, 64, 8)).contains("One"));
		assertTrue(board("mtr:pids", new BlockPos(200, 64, 200)).contains("Departures  ·  Femboy Subway Authority"));
	}

	@Test
	void aHorizontalPidsGetsItsQuadsOnTheRearToo() {
		// A horizontal PIDS is expected to draw its two quads on both faces, giving four.
		assertEquals(4, Game.HOST.render(Game.sign("mtr:pids_horizontal", POS, "[off]")).quads().size());
		assertEquals(2, Game.HOST.render(Game.sign("mtr:pids", POS, "[off]")).quads().size());
	}
}
