/*
 * Draws MTR passenger information boards as LED-style text rows in place of the stock renderer.
 * render first decides from display mode, the tags in the board's message lines and config whether
 * to take over at all, then sizes a character grid from the board dimensions and the width of "M"
 * in the LED font. Each row gets its own pose transform and is filled with a message line, a
 * timetable header, or an arrival laid out in fixed-width cells through Row.cell. The helpers
 * format countdowns, clock times and route initials, while draw applies icons, uppercase,
 * squeezing and a clock-driven marquee.
 */
package welnolia;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.mtr.block.BlockArrivalProjectorBase;
import org.mtr.block.BlockPIDSBase;
import org.mtr.block.BlockPIDSVerticalSingleArrival1;
import org.mtr.core.operation.ArrivalResponse;
import org.mtr.data.ArrivalsCacheClient;
import org.mtr.font.FontRenderHelper;
import org.mtr.font.FontRenderOptions;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;
import org.mtr.tool.Drawing;

/**
 * LED-style rendering for MTR's PIDS boards. A message line containing [classic] keeps the
 * stock look; a line containing [schedule] switches the board to a timetable with a header
 * row, scheduled time, countdown, deviation status and an optional platform column.
 * Icon tokens such as :train: are replaced by Private Use characters of the LED font.
 */
public final class LedPids {

	/**
	 * Both tags are matched anywhere inside any message line of the board, not only as a whole
	 * line.
	 */
	private static final String CLASSIC_TAG = "[classic]";
	private static final String SCHEDULE_TAG = "[schedule]";
	/**
	 * Appended after the text while scrolling, so five blank characters separate the end of one
	 * pass from the start of the next.
	 */
	private static final String SCROLL_GAP = "     ";

	private static final String[][] ICONS = {
			{":train:", "\uE000"},     // U+E000
			{":clock:", "\uE001"},
			{":warn:", "\uE002"},
			{":wheelchair:", "\uE003"},
			{":ok:", "\uE004"},
			{":m:", "\uE005"},
			{":bell:", "\uE006"},
			{":no:", "\uE007"},
			{":heart:", "\uE008"},
			{":info:", "\uE009"},
			{":right:", "\u25B6"},
			{":left:", "\u25C0"},
	};

	/**
	 * Every occurrence of each token is replaced in table order; unknown tokens such as ":foo:"
	 * are left as typed.
	 */
	public static String icons(String text) {
		for (final String[] icon : ICONS) {
			text = text.replace(icon[0], icon[1]);
		}
		return text;
	}

	private LedPids() {
	}

	private enum Align {LEFT, RIGHT}

	/**
	 * Bundles the per-board values that every cell on one row needs, so the layout code can chain
	 * cell calls by passing only the running x offset.
	 */
	private record Row(PoseStack matrixStack, ResourceLocation font, float width, float charW, int cols, LedConfig config) {

		/**
		 * Draws text in a cell `cols` characters wide starting at `offsetX`; returns the offset
		 * of the next cell (one blank character of gap in between).
		 */
		float cell(String text, Color color, float offsetX, int cols, Align alignment, boolean scrollIfLong) {
			// Example: 5 columns with charW 6 make a 30-unit cell and the next cell starts 36
			// units further right; push and pop keep this cell's translation from shifting the
			// next one.
			final float cellWidth = cols * charW;
			matrixStack.pushPose();
			matrixStack.translate(offsetX, 0, 0);
			draw(matrixStack, font, text, color, cellWidth, alignment, scrollIfLong, config);
			matrixStack.popPose();
			return offsetX + cellWidth + charW;
		}
	}

	/**
	 * Renders LED content for a PIDS board; returns false when it should fall back to stock rendering.
	 */
	public static boolean render(
			BlockPIDSBase.BlockEntityBase entity,
			BlockPos renderOffset,
			Direction facing,
			ObjectArrayList<ArrivalResponse> arrivals,
			PoseStack matrixStack,
			Vec3 camera,
			float startX,
			float startY,
			float startZ,
			float maxHeight,
			float maxWidth,
			boolean rotate90,
			float textPadding
	) {
		final LedConfig config = LedConfig.INSTANCE;

		// Boards in a display mode draw their scene instead of arrivals
		final Displays.Mode mode = Displays.mode(entity);
		// Returns true even when no scene is available, so a board in a display mode stays blank
		// instead of falling back to stock arrivals.
		if (mode != Displays.Mode.NONE) {
			final Scene scene = Scene.take(entity);
			if (scene != null) {
				scene.drawText(renderOffset, facing, matrixStack, camera);
			}
			return true;
		}

		// Stock rendering when the LED look is off or for single-arrival vertical boards
		if (!config.ledPids || entity instanceof BlockPIDSVerticalSingleArrival1.PIDSVerticalSingleArrival1BlockEntity) {
			return false;
		}

		boolean scheduleMode = false;
		// A [classic] tag on any line wins immediately, even if [schedule] was found on an earlier
		// line.
		for (int i = 0; i < entity.maxArrivals; i++) {
			if (entity.getMessage(i).contains(CLASSIC_TAG)) {
				return false;
			}
			scheduleMode |= entity.getMessage(i).contains(SCHEDULE_TAG);
		}

		// Arrival projectors keep the stock look unless schedule mode or ledProjectors is on;
		// ScreenBlockEntity is excluded from this fallback.
		if (!scheduleMode && entity instanceof BlockArrivalProjectorBase.BlockEntityArrivalProjectorBase && !(entity instanceof BlockScreen.ScreenBlockEntity) && !config.ledProjectors) {
			return false;
		}

		final ResourceLocation font = ResourceLocation.tryParse(config.font);
		// Text units per row, later inverted by scale(1 / height); example: 3 arrivals, maxHeight
		// 12, textPadding 1 gives 40.
		final float height = 160 * entity.maxArrivals / maxHeight * textPadding;
		// With the row scale of 1 / height, each row is 10 * textPadding text units tall and this
		// width spans the board; example: maxWidth 32 with height 40 gives 80 units.
		final float width = maxWidth * height / 16;
		// The width of "M" in the LED font acts as the fixed character width; the floor of 1 keeps
		// the later divisions finite, and cols never drops below 4.
		final float charW = Math.max(1, Minecraft.getInstance().font.width(Component.literal("M").withStyle(Style.EMPTY.withFont(font))));
		final int cols = Math.max(4, (int) (width / charW));

		final long millis = System.currentTimeMillis();
		// Selects which of several |-separated texts is shown; example: cycleSeconds 4 at 10,000
		// ms gives phase 2. blinkOn is true for the first 500 ms of each second.
		final int phase = (int) (millis / 1000 / Math.max(1, config.cycleSeconds));
		final boolean blinkOn = millis / 500 % 2 == 0;

		final Integer customColor = entity.getCustomColor();
		// The board's custom colour overrides the configured one; the dim colour used for headers
		// and missing data is two thirds of each channel.
		final Color lineColor = new Color(customColor == null ? LedConfig.rgb(config.color, 0xFFB000) : customColor);
		final Color approachColor = new Color(LedConfig.rgb(config.approachColor, 0xFF3A00));
		final Color dimColor = new Color(lineColor.getRed() * 2 / 3, lineColor.getGreen() * 2 / 3, lineColor.getBlue() * 2 / 3);
		// Subtracted from every arrival time so countdowns and clock times line up with the local
		// clock.
		final long depotTimeOffset = ArrivalsCacheClient.INSTANCE.getMillisOffset();

		// Projectors always get the platform column in schedule mode, other boards only by config,
		// and it is only drawn on the widest density tier.
		final boolean schedulePlatform = scheduleMode && (entity instanceof BlockArrivalProjectorBase.BlockEntityArrivalProjectorBase || config.schedulePlatformColumn);
		// Tiers by column count: 40 or more gives 3, 28 to 39 gives 2, 18 to 27 gives 1, fewer
		// gives 0.
		final int densityTier = cols >= 40 ? 3 : cols >= 28 ? 2 : cols >= 18 ? 1 : 0;
		final int routeCols = densityTier >= 2 ? 3 : 0;
		final int countdownCols = densityTier >= 2 ? 6 : 5;
		final int statusCols = densityTier == 3 ? 9 : 4;
		final int platformCols = schedulePlatform && densityTier == 3 ? 2 : 0;
		// the fixed 6 is the five-character clock cell plus its gap; the last 1 is the destination's gap
		final int destinationCols = Math.max(4, cols - (routeCols > 0 ? routeCols + 1 : 0) - (6 + (countdownCols + 1)) - statusCols - (platformCols > 0 ? platformCols + 1 : 0) - 1);

		// Index of the first arrival shown on the current page; narrow schedule boards (density
		// tier 0) take two rows per arrival.
		int index = entity.getDisplayPage() * (scheduleMode ? Math.max(1, (entity.maxArrivals - 1) / (densityTier == 0 ? 2 : 1)) : (entity.alternateLines() ? entity.maxArrivals / 2 : entity.maxArrivals));

		// On tier 0 schedule boards an arrival fetched for one row is kept here so the following
		// row draws its second half.
		ArrivalResponse heldResponse = null;
		for (int i = 0; i < entity.maxArrivals; i++) {
			// The tag is stripped so it never shows; the remaining text is split on | into
			// alternatives cycled by phase.
			final String lineMessage = entity.getMessage(i).replace(SCHEDULE_TAG, "").trim();
			final String[] lineTexts = lineMessage.isEmpty() ? new String[0] : lineMessage.split("\\|");
			ArrivalResponse arrival = null;
			boolean useMessage = false;
			if (scheduleMode) {
				// Row 0 is always the schedule header, and a hidden row with text shows that text
				// instead of an arrival.
				if (i == 0) {
					useMessage = true;
				} else if (entity.getHideArrival(i) && lineTexts.length > 0) {
					useMessage = true;
				} else if (heldResponse != null) {
					arrival = heldResponse;
					heldResponse = null;
				} else {
					// The running index is only advanced when a fresh arrival is fetched, never
					// when a held one is reused.
					arrival = index(arrivals, index++);
					// narrow boards spread each arrival over two rows: keep it for the next row
					if (arrival != null && densityTier == 0) {
						heldResponse = arrival;
					}
				}
			} else {
				if (!entity.getHideArrival(i)) {
					arrival = index(arrivals, index);
					// With alternate lines both rows of a pair share one arrival, since the index
					// only moves on after the odd (time) row.
					if (arrival != null && (!entity.alternateLines() || i % 2 == 1)) {
						index++;
					}
				}
				useMessage = arrival == null && lineTexts.length > 0;
			}
			// Rows with neither an arrival nor any message text are left empty.
			if (arrival == null && !useMessage) {
				continue;
			}

			matrixStack.pushPose();
			// Moves to the block centre relative to the camera, turns to the board's facing, flips
			// around Z, then steps to the board's start point and down to row i.
			matrixStack.translate(renderOffset.getX() - camera.x + 0.5, renderOffset.getY() - camera.y, renderOffset.getZ() - camera.z + 0.5);
			Drawing.rotateYDegrees(matrixStack, (rotate90 ? 90 : 0) - facing.toYRot());
			Drawing.rotateZDegrees(matrixStack, 180);
			matrixStack.translate((startX - 8) / 16, -startY / 16 + i * maxHeight / entity.maxArrivals / 16, (startZ - 8) / 16 - 0.00625F);
			// After this scale, one text unit is 1 / height of a block, which is what makes width
			// and charW usable as layout units.
			matrixStack.scale(1 / height, 1 / height, 1 / height);

			final Row row = new Row(matrixStack, font, width, charW, cols, config);
			if (scheduleMode && i == 0) {
				// The -1 limit keeps trailing empty fields, so a blank column label still occupies
				// its position; missing fields fall back to "".
				final String[] header = (lineMessage.isEmpty() ? config.scheduleHeader : lineMessage).split("\\|", -1);
				float x = 0;
				if (routeCols > 0) {
					x = row.cell(header.length > 0 ? header[0] : "", dimColor, x, routeCols, Align.LEFT, false);
				}
				x = row.cell(header.length > 1 ? header[1] : "", dimColor, x, destinationCols, Align.LEFT, false);
				x = row.cell(header.length > 2 ? header[2] : "", dimColor, x, 5, Align.RIGHT, false);
				x = row.cell(header.length > 3 ? header[3] : "", dimColor, x, countdownCols, Align.RIGHT, false);
				x = row.cell(header.length > 4 ? header[4] : "", dimColor, x, statusCols, Align.RIGHT, false);
				if (platformCols > 0) {
					row.cell(header.length > 5 ? header[5] : "", dimColor, x, platformCols, Align.RIGHT, false);
				}
			} else if (useMessage) {
				// A leading ">" marks an important message: the marker is removed and the text
				// scrolls rather than being squeezed.
				final String text = lineTexts[phase % lineTexts.length].trim();
				final boolean important = text.startsWith(">");
				draw(matrixStack, font, important ? text.substring(1).trim() : text, lineColor, width, Align.LEFT, important, config);
			} else {
				// Integer division truncates toward zero, so anything less than one second away
				// counts as arriving (seconds 0).
				final long seconds = (arrival.getArrival() - depotTimeOffset - millis) / 1000;
				final String[] destinations = arrival.getDestination().split("\\|");
				final String destination = destinations[phase % destinations.length];
				// Only the first |-part of a route number is used; routes without a number get
				// initials from their name.
				final String route = arrival.getRouteNumber().isEmpty() ? abbreviate(arrival.getRouteName()) : arrival.getRouteNumber().split("\\|")[0];
				final Color routeColor = arrival.getRouteColor() == 0 ? lineColor : new Color(arrival.getRouteColor());
				final boolean approaching = seconds > 0 && seconds <= config.approachSeconds;
				final boolean arriving = seconds <= 0;
				final Color destinationColor = approaching && blinkOn ? approachColor : lineColor;
				// While arriving, the at-platform text blinks on and off every 500 ms; the time
				// unit is spelled out on boards of 18 or more columns.
				final String timeText = arriving ? (blinkOn ? config.atPlatformText : "") : time(seconds, arrival.getRealtime(), cols >= 18);

				if (scheduleMode) {
					final long status = arrival.getDeviation() / 1000;
					// Rounds the deviation to the nearest minute: 90 s gives 2 and 89 s gives 1;
					// under 30 s either way counts as on time.
					final long statusMinutes = (Math.abs(status) + 30) / 60;
					final String statusText;
					final Color statusColor;
					if (!arrival.getRealtime()) {
						statusText = densityTier == 3 ? config.scheduleNoData : "~";
						statusColor = dimColor;
					} else if (Math.abs(status) < 30) {
						statusText = densityTier == 3 ? config.scheduleOnTime : "\uE004";
						statusColor = lineColor;
					} else if (status > 0) {
						// A positive deviation is late and uses the approach colour; example: 150
						// s gives "+3'" on narrower boards.
						statusText = densityTier == 3 ? config.scheduleLate.replace("{min}", String.valueOf(statusMinutes)) : "+" + statusMinutes + "'";
						statusColor = approachColor;
					} else {
						statusText = densityTier == 3 ? config.scheduleEarly.replace("{min}", String.valueOf(statusMinutes)) : "-" + statusMinutes + "'";
						statusColor = lineColor;
					}
					// scheduled time: the arrival time without its deviation
					final String clockText = clock(arrival.getArrival() - depotTimeOffset - arrival.getDeviation());
					if (densityTier == 0) {
						// On tier 0 the held arrival is still set on the first row of the pair,
						// which shows route and destination; the second row shows clock, countdown
						// and status.
						if (heldResponse != null) {
							row.cell(route + " " + destination, routeColor, 0, cols, Align.LEFT, true);
						} else {
							draw(matrixStack, font, clockText + " " + timeText + " " + statusText, statusColor, width, Align.LEFT, false, config);
						}
					} else {
						float x = 0;
						if (routeCols > 0) {
							x = row.cell(route, routeColor, x, routeCols, Align.LEFT, false);
						}
						// Example on tier 3 with 40 columns and a platform column: route 3,
						// destination 10, clock 5, countdown 6, status 9 and platform 2 plus five
						// single gaps fill exactly 40.
						x = row.cell(destination, destinationColor, x, destinationCols, Align.LEFT, true);
						x = row.cell(clockText, destinationColor, x, 5, Align.RIGHT, false);
						x = row.cell(timeText, destinationColor, x, countdownCols, Align.RIGHT, false);
						x = row.cell(statusText, statusColor, x, statusCols, Align.RIGHT, false);
						if (platformCols > 0) {
							row.cell(arrival.getPlatformName(), destinationColor, x, platformCols, Align.RIGHT, false);
						}
					}
				} else if (approaching && (!entity.alternateLines() || i % 2 == 1)) {
					// In alternate-line mode only the time row is replaced by the approach
					// message, so the destination row above stays visible.
					draw(matrixStack, font, config.approachMessage.replace("{dest}", destination), approachColor, width, Align.LEFT, true, config);
				} else if (entity.alternateLines()) {
					if (i % 2 == 0) {
						// destination row: route number stays up front, the text scrolls (marquee)
						row.cell((arrival.getRouteNumber().isEmpty() ? "" : route + " ") + destination, destinationColor, 0, cols, Align.LEFT, true);
					} else {
						// time row: right-aligned, squeezed to fit
						draw(matrixStack, font, timeText, lineColor, width, Align.RIGHT, false, config);
					}
				} else {
					// time column narrows with the board width
					final int timeCols = cols >= 18 ? 6 : cols >= 12 ? 4 : 3;
					// Example: 20 columns with time 6, arrival number 2 and projector platform 3
					// leave 20 - 6 - 2 - 3 - 2 - 1 = 6 columns for the destination, with one gap
					// after each earlier cell.
					final int arrivalNumberCols = entity.showArrivalNumber() ? 2 : 0;
					final int projectorPlatformCols = entity instanceof BlockArrivalProjectorBase.BlockEntityArrivalProjectorBase && cols >= 16 ? 3 : 0;
					float x = 0;
					if (arrivalNumberCols > 0) {
						// index was already incremented after this arrival was fetched, so the
						// first arrival on page 0 shows 1.
						x = row.cell(String.valueOf(index), lineColor, x, arrivalNumberCols, Align.LEFT, false);
					}
					x = row.cell((arrival.getRouteNumber().isEmpty() ? "" : route + " ") + destination, destinationColor, x, cols - timeCols - arrivalNumberCols - projectorPlatformCols - (arrivalNumberCols > 0 ? 2 : 1) - (projectorPlatformCols > 0 ? 1 : 0), Align.LEFT, true);
					if (projectorPlatformCols > 0) {
						x = row.cell(arrival.getPlatformName(), routeColor, x, projectorPlatformCols, Align.RIGHT, false);
					}
					row.cell(timeText, lineColor, x, timeCols, Align.RIGHT, false);
				}
			}

			// Pops the per-row transform so the next row starts again from the board's base pose.
			matrixStack.popPose();
		}
		return true;
	}

	private static ArrivalResponse index(ObjectArrayList<ArrivalResponse> arrivals, int index) {
		// Out-of-range or negative positions give null, which the row loop treats as no arrival.
		return index < 0 || index >= arrivals.size() ? null : arrivals.get(index);
	}

	/**
	 * Minutes are truncated: 119 s gives "1 min" or "1m". A leading "*" marks a time that is not
	 * realtime, and nothing is shown at zero or below.
	 */
	private static String time(long seconds, boolean realtime, boolean showUnit) {
		final String star = realtime ? "" : "*";
		if (seconds >= 60) {
			return star + seconds / 60 + (showUnit ? " min" : "m");
		} else if (seconds > 0) {
			return star + seconds + (showUnit ? " s" : "s");
		} else {
			return "";
		}
	}

	// HH:mm in the system time zone
	private static String clock(long millis) {
		// Formats using the system default time zone.
		return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("HH:mm"));
	}

	// up to three initials of the route name, used when a route has no number
	private static String abbreviate(String routeName) {
		// Examples: "East West Line" gives "EWL", "North-South" gives "NS", and a single word such
		// as "Central" yields one initial and falls back to "Cen".
		final String base = routeName.split("\\|")[0].trim();
		if (base.length() <= 3) {
			return base;
		}
		final StringBuilder token = new StringBuilder();
		for (final String segment : base.split("[\\s-]+")) {
			if (!segment.isEmpty()) {
				token.append(Character.toUpperCase(segment.charAt(0)));
			}
		}
		return token.length() > 1 ? token.substring(0, Math.min(3, token.length())) : base.substring(0, 3);
	}

	/**
	 * Draws a line in the configured font. Overflow scrolls as a marquee (with a blank gap
	 * between passes) when scroll is set; otherwise overflowing text is squeezed to fit.
	 */
	private static void draw(PoseStack matrixStack, ResourceLocation font, String text, Color color, float width, Align alignment, boolean scroll, LedConfig config) {
		if (text == null || text.isEmpty() || width <= 0) {
			return;
		}

		// Icons are substituted before uppercasing so lowercase tokens like ":train:" still match.
		final String prepared = config.uppercase ? icons(text).toUpperCase() : icons(text);
		final Style style = Style.EMPTY.withFont(font);
		final Font fontRenderer = Minecraft.getInstance().font;
		final int textWidth = fontRenderer.width(Component.literal(prepared).withStyle(style));

		String displayText = prepared;
		float scale = 1;
		if (textWidth > width) {
			if (scroll) {
				// The visible window holds as many characters as "M" widths fit in the cell;
				// example: 4 visible chars of "ABCDEF" plus the gap (11 chars) at step 9 show two
				// blanks then "AB".
				final int visibleChars = Math.max(1, (int) (width / Math.max(1, fontRenderer.width(Component.literal("M").withStyle(style)))));
				final String scrollingText = prepared + SCROLL_GAP;
				final int step = (int) (System.currentTimeMillis() / Math.max(20, config.scrollMillisPerChar) % scrollingText.length());
				final StringBuilder window = new StringBuilder();
				for (int j = 0; j < visibleChars; j++) {
					window.append(scrollingText.charAt((step + j) % scrollingText.length()));
				}
				displayText = window.toString();
			} else {
				// Squeezing scales only horizontally, so overflowing text keeps its full row
				// height.
				scale = width / textWidth;
			}
		}

		final int displayWidth = fontRenderer.width(Component.literal(displayText).withStyle(style));
		// Right alignment uses the width after scaling and never starts left of the cell.
		final float startOffset = alignment == Align.RIGHT ? Math.max(0, width - displayWidth * scale) : 0;
		matrixStack.pushPose();
		matrixStack.translate(startOffset, 0, 0);
		matrixStack.scale(scale, 1, 1);
		FontRenderHelper.render(
				matrixStack,
				displayText,
				FontRenderOptions.builder()
						.font(font)
						.offsetX(0)
						.offsetY(0)
						.color(color)
						.build()
		);
		matrixStack.popPose();
	}
}
