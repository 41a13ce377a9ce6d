/*
 * Checks the LED look that replaces MTR's stock PIDS text: row layout, colours, short time forms,
 * messages, the [schedule] timetable, and when the stock look stays. Before each test two arrivals
 * are cached: a realtime M1 on platform 1 due in 90 s, and one with no route number on platform 2,
 * due in 300 s and not realtime. Every sign made by the local helpers watches both platforms. Each
 * test ends by loading an empty config so option changes don't reach later tests.
 */
package welnolia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mtr.block.BlockPIDSBase;
import org.mtr.font.FontRenderHelper;

class LedPidsTest {
	private static final BlockPos POS = new BlockPos(12, 64, 12);
	private static final int AMBER = 0xFFB000;

	@BeforeEach
	void arrivals() {
		Game.arrivals(Game.arrival(1, "M1", "Airport|Lotnisko", 90, 0, true), Game.arrival(2, "", "Harbour", 300, 0, false));
	}

	@AfterEach
	void defaults() throws Exception {
		Game.config("{}");
	}

	private static BlockPIDSBase.BlockEntityBase sign(String id, String... messages) {
		final BlockPIDSBase.BlockEntityBase sign = Game.sign(id, POS, messages);
		sign.platformIds.add(1);
		sign.platformIds.add(2);
		return sign;
	}

	private static List<String> texts(String id, String... messages) {
		return Game.texts(sign(id, messages));
	}

	@Test
	void ledRowsShowRouteDestinationAndTime() {
		// Rows 0 and 1 are left empty for arrivals, and row 2 carries a message.
		final List<FontRenderHelper.Drawn> drawn = Game.drawn(sign("mtr:pids_horizontal", "", "", "Welcome"));
		final List<String> texts = drawn.stream().map(FontRenderHelper.Drawn::text).toList();
		// The destination has two |-separated language parts, and either one may be shown.
		assertTrue(texts.contains("M1 Airport") || texts.contains("M1 Lotnisko"), texts::toString);
		// The 90.5 s arrival is expected as 1 min, so the minutes are cut down rather than
		// rounded. The non-realtime 300.5 s arrival reads *5 min.
		assertTrue(texts.containsAll(List.of("1 min", "Harbour", "*5 min", "Welcome")), texts::toString);
		assertTrue(drawn.stream().allMatch(text -> text.font().equals(Scene.LED) && text.rgb() == AMBER));
	}

	@Test
	void approachingAndDueTrains() throws Exception {
		Game.arrivals(Game.arrival(1, "M1", "Airport", 10, 0, true), Game.arrival(1, "M1", "Harbour", -3, 0, true));
		// Two renders 500 ms apart are pooled, so an element drawn in only one of them still
		// counts for the checks below.
		final List<FontRenderHelper.Drawn> drawn = new ArrayList<>(Game.drawn(sign("mtr:pids_horizontal")));
		Thread.sleep(500);
		drawn.addAll(Game.drawn(sign("mtr:pids_horizontal")));
		assertTrue(drawn.stream().anyMatch(text -> text.rgb() == 0xFF3A00), drawn::toString);
		assertTrue(drawn.stream().anyMatch(text -> text.text().equals("\u25c0\u25c0\u25c0")));
	}

	@Test
	void alternateLinesNumbersAndPlatformColumns() {
		// A plain PIDS is expected to use the short forms 1m and *5m. subList(1, 4) skips the
		// first text.
		assertEquals(List.of("1m", "Harbour", "*5m"), texts("mtr:pids").subList(1, 4));
		final List<FontRenderHelper.Drawn> projector = Game.drawn(sign("mtr:arrival_projector"));
		// The text "2" is expected twice, once in amber and once in 0xE2001A, the route colour
		// Game.arrival gives every arrival.
		assertTrue(projector.contains(new FontRenderHelper.Drawn("2", Scene.LED, AMBER)));
		assertTrue(projector.contains(new FontRenderHelper.Drawn("2", Scene.LED, 0xE2001A)));
	}

	@Test
	void messagesColoursCaseAndIcons() throws Exception {
		Game.arrivals();
		// Row 0 expects one language part. Row 1's > prefix makes the long message scroll, seen as
		// a 28-character window without the >. Row 2's :train: token is expected to become U+E000.
		final List<String> texts = texts("mtr:pids_horizontal", "A|B", ">" + "Far too long to fit, so it scrolls. ".repeat(3), ":train: Welcome");
		assertTrue(texts.contains("A") ^ texts.contains("B"));
		assertTrue(texts.stream().anyMatch(text -> text.length() == 28 && !text.contains(">")), texts::toString);
		assertTrue(texts.contains("\uE000 Welcome"));
		final BlockPIDSBase.BlockEntityBase sign = sign("mtr:pids_horizontal", "Welcome");
		sign.customColor = 0x00FF00;
		// customColor replaces amber for the message, which is drawn text 1 here.
		assertEquals(List.of(new FontRenderHelper.Drawn("Welcome", Scene.LED, 0x00FF00)), Game.drawn(sign).subList(1, 2));
		Game.config("{\"uppercase\": true}");
		assertEquals(List.of("WELCOME", "WELCOME"), texts("mtr:pids_horizontal", "Welcome"));
		// With uppercase on, the text after the U+E000 glyph is uppercased.
		assertTrue(texts("mtr:pids_horizontal", ":train: Welcome").contains("\uE000 WELCOME"));
	}

	@Test
	void scheduleShowsATimetable() {
		// On a projector, [schedule] is expected to give header labels, on-time and timetable
		// statuses, the platform number, and a clock time in HH:mm form.
		final List<String> texts = texts("mtr:arrival_projector", "[schedule]");
		assertTrue(texts.containsAll(List.of("\uE000 DESTINATION", "\uE001 SCHED", "IN", "STATUS", "PL.", "1 min", "\uE004 on time", "Harbour", "*5 min", "timetable", "2")), texts::toString);
		assertTrue(texts.stream().anyMatch(text -> text.matches("\\d\\d:\\d\\d")));
	}

	@Test
	void scheduleStatusDensityAndRows() {
		Game.arrivals(Game.arrival(1, "M1", "B", 200, 29, true), Game.arrival(1, "M1", "C", 300, 30, true), Game.arrival(1, "M1", "F", 600, -90, true));
		// The deviations 29, 30 and -90 s map to on time, +1 min and -2 min here too.
		assertTrue(texts("mtr:arrival_projector", "[schedule]").containsAll(List.of("\uE004 on time", "\uE002 +1 min", "-2 min")));
		// On a 3x2 screen, the |-separated text after the marker supplies the header labels.
		// Statuses take the compact forms +1' and -2', and on time shows only its glyph.
		assertTrue(texts("welnolia:screen_3x2", "[schedule] L|Where|When|In|State").containsAll(List.of("Where", "State", "\uE004", "+1'", "-2'")));
		final List<String> narrow = texts("mtr:pids", "[schedule]");
		assertEquals("M1 B", narrow.get(4));
		// A narrow PIDS splits each arrival over two rows. The 200.5 s arrival is expected as 3m
		// beside its clock time.
		assertTrue(narrow.get(5).matches("\\d\\d:\\d\\d 3m \uE004"), narrow::toString);
		final BlockPIDSBase.BlockEntityBase hidden = sign("mtr:pids_horizontal", "[schedule]", "Info");
		hidden.hideArrival[1] = true;
		final List<String> rows = Game.texts(hidden);
		// Hiding row 1 drops the second arrival, C, and keeps the Info message.
		assertTrue(rows.contains("Info") && rows.contains("B") && !rows.contains("C"), rows::toString);
		// Five rows under the header hold two arrivals of two rows each, so page 1 starts at the third.
		final BlockPIDSBase.BlockEntityBase page = sign("mtr:pids", "[schedule]");
		page.displayPage = 1;
		assertTrue(Game.texts(page).contains("M1 F"), () -> Game.texts(page).toString());
		// 28 columns less route 3, clock 5, countdown 6, status 4 and the four gaps between them leave 6.
		Game.arrivals(Game.arrival(1, "M1", "Far Away Terminus", 200, 0, true));
		final List<String> wide = texts("mtr:pids_horizontal", "[schedule]");
		// The 6-column window is expected to be a slice of the destination as it scrolls with gaps
		// between repeats.
		assertTrue(wide.stream().anyMatch(text -> text.length() == 6 && "Far Away Terminus     Far Away Terminus".contains(text)), wide::toString);
	}

	@Test
	void stockLookIsKept() throws Exception {
		final String stock = "Airport  1 min";
		// [classic] in row 1 is expected to keep MTR's stock text on a horizontal PIDS, and a
		// single-arrival PIDS keeps it without a marker.
		assertTrue(texts("mtr:pids_horizontal", "", "[classic]").contains(stock));
		assertTrue(texts("mtr:pids_single_arrival").contains(stock));
		assertFalse(texts("mtr:arrival_projector").contains(stock));
		Game.config("{\"ledProjectors\": false}");
		// A projector falls back to stock text only while ledProjectors is off; a [schedule]
		// projector and a screen don't.
		assertTrue(texts("mtr:arrival_projector").contains(stock));
		assertFalse(texts("mtr:arrival_projector", "[schedule]").contains(stock));
		assertFalse(texts("welnolia:screen_3x2").contains(stock));
		Game.config("{\"ledPids\": false}");
		// With ledPids off, a horizontal PIDS shows stock text without a marker.
		assertTrue(texts("mtr:pids_horizontal").contains(stock));
	}
}
