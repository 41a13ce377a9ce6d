/*
 * Turns the bracketed markers in a PIDS block entity's messages into a drawn Scene. build asks
 * mode for the active marker. For the ads and board modes it gathers a Data snapshot of arrivals,
 * then hands control to exactly one drawing routine and commits the result. Drawing uses a
 * coordinate space 100 units wide and s.h tall, with rectangles, text and images stacked by a z
 * value. Each animation is derived from the time value passed in rather than from stored frame
 * state, so every rebuild draws the next frame. The only state kept between calls is the
 * per-position chime timestamp map used by the announcement bumper.
 */
package welnolia;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

import org.mtr.MTRClient;
import org.mtr.block.BlockArrivalProjectorBase;
import org.mtr.block.BlockPIDSBase;
import org.mtr.core.data.Station;
import org.mtr.core.operation.ArrivalResponse;
import org.mtr.data.ArrivalsCacheClient;
import org.mtr.libraries.it.unimi.dsi.fastutil.longs.LongArrayList;
import org.mtr.libraries.it.unimi.dsi.fastutil.objects.ObjectArrayList;

/**
 * Picks visual content for a PIDS display from the bracketed markers in its
 * messages, and builds it into a Scene.
 * <p>
 * Markers (case-insensitive, square brackets):
 * <dl>
 *   <dt>[ads]</dt>      <dd>rotating advertisements from the configuration;
 *       replaced by an approach warning when a train is due within the
 *       configured window, and by a boarding screen while it stands.</dd>
 *   <dt>[board]</dt>    <dd>departure board: line chip, destination (rotating
 *       if pipe-separated), planned time, ETA, delay.</dd>
 *   <dt>[nosignal]</dt> <dd>colour bars and NO SIGNAL.</dd>
 *   <dt>[dvd]</dt>      <dd>bouncing logo screensaver.</dd>
 *   <dt>[matrix]</dt>   <dd>falling-code rain.</dd>
 *   <dt>[desktop]</dt>  <dd>a desktop with an error dialog.</dd>
 *   <dt>[login]</dt>    <dd>login screen.</dd>
 *   <dt>[boot]</dt>     <dd>fake boot log.</dd>
 *   <dt>[crash]</dt>    <dd>blue screen with a percentage counter.</dd>
 *   <dt>[update]</dt>   <dd>the "do not turn off" screen.</dd>
 *   <dt>[bootloop]</dt> <dd>cycles boot -> logo -> crash -> black forever.</dd>
 *   <dt>[off]</dt>      <dd>totally black.</dd>
 * </dl>
 */
public final class Displays {

    /**
     * NONE means no marker was found, and build then draws nothing.
     */
    public enum Mode {NONE, ADS, BOARD, NOSIGNAL, DVD, MATRIX, DESKTOP, LOGIN, BOOT, CRASH, UPDATE, BOOTLOOP, OFF, LOGO}

    private static final int BSOD = 0xFF0078D7;

    private Displays() {
    }

    /**
     * Returns NONE when no message row carries a known marker.
     */
    public static Mode mode(BlockPIDSBase.BlockEntityBase entity) {
        // later markers override earlier ones
        Mode m = Mode.NONE;
        // Messages are lowercased with Locale.ROOT so markers match in any case. Within one
        // message the first marker in this chain's order wins. A row without a marker leaves m as
        // it was. For example, row 0 holding "[ADS]" and row 2 holding "[off]" yield OFF.
        for (int i = 0; i < entity.maxArrivals; i++) {
            final String message = entity.getMessage(i).toLowerCase(Locale.ROOT);
            if (message.contains("[ads]")) m = Mode.ADS;
            else if (message.contains("[board]")) m = Mode.BOARD;
            else if (message.contains("[nosignal]")) m = Mode.NOSIGNAL;
            else if (message.contains("[dvd]")) m = Mode.DVD;
            else if (message.contains("[matrix]")) m = Mode.MATRIX;
            else if (message.contains("[desktop]")) m = Mode.DESKTOP;
            else if (message.contains("[login]")) m = Mode.LOGIN;
            else if (message.contains("[boot]")) m = Mode.BOOT;
            else if (message.contains("[crash]")) m = Mode.CRASH;
            else if (message.contains("[update]")) m = Mode.UPDATE;
            else if (message.contains("[bootloop]")) m = Mode.BOOTLOOP;
            else if (message.contains("[off]")) m = Mode.OFF;
        }
        return m;
    }

    // ── data snapshot ──────────────────────────────────────────────────────

    private record Data(List<ArrivalResponse> arrivals, String station, long now, long millisOffset) {

        /**
         * Whole seconds from now until the arrival on the sign's time base, truncated toward zero.
         * For example, arrival 100_000, offset 0 and now 70_500 give 29; negative values mean the
         * train is already due.
         */
        long seconds(ArrivalResponse a) {
            return (a.getArrival() - millisOffset - now) / 1000L;
        }

        String clock(long millis) {
            // Formats an absolute epoch time as HH:mm in the JVM's default time zone.
            return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("HH:mm"));
        }

        /**
         * Picks the arrival with the smallest seconds, skipping any that arrived 25 s or more ago.
         * A train that arrived 10 s ago (-10) therefore still wins over one due in 60 s. Returns
         * null for an empty list or when every entry is older; on a tie the earlier list entry is
         * kept.
         */
        ArrivalResponse soonest() {
            ArrivalResponse best = null;
            for (final ArrivalResponse a : arrivals) {
                if (seconds(a) <= -25) continue; // already gone
                if (best == null || seconds(a) < seconds(best)) best = a;
            }
            return best;
        }
    }

    /**
     * Builds the display selected by the messages into the scene and commits it.
     * Returns false (and drops the cached scene) when no marker is set.
     */
    public static boolean build(BlockPIDSBase.BlockEntityBase entity, BlockPos renderPos, Direction facing, boolean rear, Scene.Panel panel) {
        // The marker scan runs on every build, so removing the marker from the messages switches
        // the sign back on the next rebuild.
        final Mode mode = mode(entity);
        if (mode == Mode.NONE) {
            // Drops the cached scene before returning, so a sign whose marker was removed does not
            // keep showing its last frame.
            Scene.forget(entity);
            return false;
        }
        // A fresh Scene is built on every call; nothing drawn in earlier calls is reused.
        final Scene s = new Scene(panel);
        // Each sign gets a fixed time shift taken from the low 16 bits of its position hash, times
        // 37 ms, so the shift ranges from 0 up to 65535 * 37 = 2_424_795 ms. Neighbouring signs in
        // the same mode therefore run their animations out of phase.
        final long displayTime = System.currentTimeMillis() + (renderPos.hashCode() & 0xFFFF) * 37L;
        final LedConfig cfg = LedConfig.INSTANCE;

        // data stays null for every mode except ads and board, which are the only routines that
        // read it.
        Data data = null;
        if (mode == Mode.ADS || mode == Mode.BOARD) {
            final LongArrayList ids = new LongArrayList();
            // The station is looked up even when the sign has its own platform list, because its
            // name is used for the header text.
            final Station station = MTRClient.findStation(renderPos);
            // Platforms come from the sign's own list first. Projectors with none fall back to
            // every rail of the enclosing station, and other signs search radius 5 around a point
            // four blocks below.
            if (!entity.getPlatformIds().isEmpty()) {
                // Explicitly configured platforms take priority; the two fallbacks below are used
                // only when this list is empty.
                ids.addAll(entity.getPlatformIds());
            } else if (entity instanceof BlockArrivalProjectorBase.BlockEntityArrivalProjectorBase) {
                if (station != null) station.savedRails.forEach(platform -> ids.add(platform.getId()));
            } else {
                MTRClient.findClosePlatform(renderPos.below(4), 5, platform -> ids.add(platform.getId()));
            }
            // Arrivals are requested from the client cache for the collected platform ids; with no
            // ids the request is made with an empty list.
            final ObjectArrayList<ArrivalResponse> arrivals = ArrivalsCacheClient.INSTANCE.requestArrivals(ids);
            // The header uses the part of the station name before the first pipe, or the
            // configured brand when no station encloses the sign.
            data = new Data(arrivals,
                    station == null ? cfg.brand : station.getName().split("\\|")[0],
                    System.currentTimeMillis(),
                    ArrivalsCacheClient.INSTANCE.getMillisOffset());
        }

        switch (mode) {
            case ADS -> ads(s, data, entity, displayTime, cfg);
            case BOARD -> board(s, data, entity, displayTime, cfg);
            case NOSIGNAL -> noSignal(s, displayTime);
            case DVD -> dvd(s, displayTime, cfg);
            case MATRIX -> matrix(s, renderPos, displayTime);
            case DESKTOP -> desktop(s, displayTime);
            // These four screens get displayTime folded into one hour, so their step-by-step
            // sequences (boot log, crash percentage and the rest) restart every 3_600_000 ms.
            case LOGIN -> login(s, displayTime % 3_600_000L);
            case BOOT -> boot(s, displayTime % 3_600_000L, cfg);
            case CRASH -> crash(s, displayTime % 3_600_000L);
            case UPDATE -> update(s, displayTime % 3_600_000L);
            case BOOTLOOP -> {
                // ~21 s loop: 8 s boot, 3 s logo, 8 s crash, 2 s black
                final long t = displayTime % 21_000L;
                if (t < 8000) boot(s, t, cfg);
                else if (t < 11000) logo(s, t - 8000, cfg);
                else if (t < 19000) crash(s, t - 11000);
                else s.rect(0, 0, 100F, s.h, 0xFF000000, 0);
            }
            // A single opaque black rectangle covers the whole panel height.
            case OFF -> s.rect(0, 0, 100F, s.h, 0xFF000000, 0);
            case LOGO -> logo(s, displayTime, cfg);
            default -> {
            }
        }
        // Commit hands the finished scene over together with the position and facing needed to
        // place it; true tells the caller a display was produced.
        s.commit(entity, renderPos, facing, rear);
        return true;
    }

    // ── shared helpers ─────────────────────────────────────────────────────

    /** block position of the display, used to key and place the chime */
    private static BlockPos blockPosOf(BlockPIDSBase.BlockEntityBase entity) {
        return entity.getBlockPos();
    }

    /** the taller the panel, the bigger the type — 56 px of height is the baseline, capped at 1 */
    private static float fontScale(Scene s) {
        // For example, a panel 28 units tall gives 0.5, and any panel 56 or taller gives 1.
        return Math.min(1F, s.h / 56F);
    }

    private static String clock() {
        // Uses the local wall clock, unlike Data.clock, which formats arrival times; both use the
        // default time zone.
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
    }

    private static int route(ArrivalResponse a) {
        // A route colour of 0 falls back to mid grey; any other value has its top byte masked off,
        // so callers can add their own opaque alpha.
        return a.getRouteColor() == 0 ? 0x888888 : (a.getRouteColor() & 0xFFFFFF);
    }

    private static String lineOf(ArrivalResponse a) {
        // Uses the route number up to its first pipe. Only when the number is empty is the route
        // name abbreviated instead.
        return a.getRouteNumber().isEmpty() ? abbreviate(a.getRouteName()) : a.getRouteNumber().split("\\|")[0];
    }

    /** Alternate between pipe-separated destinations every 5 s. */
    private static String dest(ArrivalResponse a, long t) {
        // The index advances every 5 s and wraps by the number of parts. For example, "A|B" at t =
        // 12_000 gives 2 % 2 = 0, so "A" is shown. A destination without pipes always returns
        // itself.
        final String[] parts = a.getDestination().split("\\|");
        return parts[(int) (t / 5000) % parts.length];
    }

    private static float ease(float t) {
        // Cubic ease-out clamped to [0, 1], fast at first and slowing toward the end. For example,
        // 0.5 maps to 1 - 0.125 = 0.875.
        return t < 0 ? 0 : t > 1 ? 1 : 1 - (1 - t) * (1 - t) * (1 - t);
    }

    /** readable text colour on a given RGB background */
    private static int textOn(int rgb) {
        // Weighs red, green and blue by 299, 587 and 114 per mille and picks dark text above 150.
        // For example, 0xFFC107 gives (255*299 + 193*587 + 7*114) / 1000 = 190, so near-black text
        // is used.
        return (((rgb >> 16) & 0xFF) * 299 + ((rgb >> 8) & 0xFF) * 587 + (rgb & 0xFF) * 114) / 1000 > 150 ? 0x111111 : 0xFFFFFF;
    }

    private static String abbreviate(String name) {
        // Only the text before the first pipe is considered, with surrounding whitespace removed.
        final String n = name.split("\\|")[0].trim();
        if (n.length() <= 3) return n;
        final StringBuilder sb = new StringBuilder();
        // Takes the uppercase initial of each word split on whitespace or hyphens; at most three
        // initials are kept.
        for (String part : n.split("[\\s-]+")) {
            if (!part.isEmpty()) sb.append(Character.toUpperCase(part.charAt(0)));
        }
        // Two or more initials are used directly: "Red Line" gives "RL" and "North-South East
        // West" gives "NSE". A single word of four or more letters falls back to its first three
        // characters, so "Circle" gives "Cir".
        return sb.length() > 1 ? sb.substring(0, Math.min(3, sb.length())) : n.substring(0, 3);
    }

    private static String eta(long seconds) {
        // Whole minutes are shown from 60 s up, seconds from 1 to 59, and the "now" text at zero
        // or below. For example, 125 gives the min text with 2, and 45 gives the sec text with 45.
        return seconds >= 60 ? Strings.get("min", seconds / 60) : seconds > 0 ? Strings.get("sec", seconds) : Strings.get("approach.now");
    }

    /** A two-car train facing right (+x), occupying [x-w, x]. */
    private static void train(Scene s, float x, float y, float w, float h, int color, int z, boolean lightsOn, boolean doorsOpen, long t) {
        // Forces the livery colour opaque; the body panels themselves are a fixed light grey.
        final int body = 0xFF000000 | color;
        final float gap = h * 0.18F;
        // Two equal cars share the width minus one coupler gap. For example, w = 46 and h = 8 give
        // a gap of 1.44 and cars 22.28 wide each.
        final float car = (w - gap) / 2F;
        final float bTop = y + h * 0.12F, bH = h * 0.76F, bBot = bTop + bH;
        final float noseLen = h * 0.35F; // length of the front wedge on the engine

        for (int c = 0; c < 2; c++) {
            // Car 0 starts at x - w and car 1 ends exactly at x, so the front of the train sits on
            // the x coordinate passed in.
            final float cl = x - w + c * (car + gap), cr = cl + car;
            final boolean isFront = c == 1, isTail = c == 0;
            final float bodyL = isTail ? cl + noseLen * 0.5F : cl;      // tail nose slopes in
            final float bodyR = isFront ? cr - noseLen : cr;            // front cab slopes
            // roof
            s.rect(bodyL + 0.4F, y, bodyR - bodyL - 0.8F, h * 0.14F, 0xFF8E979E, z);
            // car body
            s.rect(bodyL, bTop, bodyR - bodyL, bH, 0xFFDDE2E6, z);
            // The front cab is three boxes, each shorter than the last, stepping down from full
            // body height into a stubby nose that extends past bodyR.
            if (isFront) {
                // cab: stacked wedge from body width to the nose
                s.rect(bodyR, bTop + h * 0.04F, noseLen * 0.45F, bH - h * 0.06F, 0xFFDDE2E6, z);       // shoulder box
                s.rect(bodyR + noseLen * 0.45F, bTop + h * 0.16F, noseLen * 0.35F, bH - h * 0.32F, 0xFFDDE2E6, z); // mid taper
                s.rect(bodyR + noseLen * 0.80F, bTop + h * 0.28F, noseLen * 0.20F, bH - h * 0.50F, 0xFFDDE2E6, z); // nose
                // glazed cab windscreen, wrapping the slope from the corner up
                s.rect(bodyR - h * 0.02F, bTop + h * 0.10F, noseLen * 0.60F, h * 0.28F, 0xFF1C2833, z + 1);
                s.rect(bodyR + noseLen * 0.10F, bTop + h * 0.42F, noseLen * 0.70F, h * 0.22F, body, z + 1); // beltline band wraps the nose
            }
            // The tail car gets a single short rounded block plus a small rear window instead of a
            // full cab.
            if (isTail) {
                s.rect(cl, bTop + h * 0.10F, noseLen * 0.50F, bH - h * 0.20F, 0xFFDDE2E6, z);
                s.rect(cl + noseLen * 0.15F, bTop + h * 0.14F, noseLen * 0.35F, h * 0.24F, 0xFF1C2833, z + 1);
            }
            // livery beltline along the body
            s.rect(bodyL, bTop + h * 0.50F, bodyR - bodyL, h * 0.09F, body, z + 1);
            // underbody seam
            s.rect(bodyL, bBot - h * 0.08F, bodyR - bodyL, h * 0.08F, 0xFFB9C0C6, z + 1);

            // row of windows with passenger silhouettes, doors between them
            final float inL = bodyL + h * 0.12F, inR = bodyR - h * 0.12F;
            final int win = 3;
            // The inner length is shared by three windows and two door gaps, so window width
            // shrinks as the cars get shorter.
            final float doorW = h * 0.42F, ww = (inR - inL - (win - 1) * doorW) / win;
            final float wy = bTop + h * 0.10F, wh = h * 0.32F;
            for (int i = 0; i < win; i++) {
                final float wx = inL + i * (ww + doorW);
                s.rect(wx, wy, ww, wh, 0xFF1C2833, z + 1);
                // passenger silhouettes, as many as fit the window
                final int figures = Math.max(1, (int) (ww / (h * 0.45F)));
                final float fw = ww / figures;
                for (int f = 0; f < figures; f++) {
                    s.rect(wx + f * fw + fw * 0.12F, wy + wh * 0.12F, fw * 0.76F, wh * 0.76F, 0xFF7FB3E0, z + 2);
                }
                // door between windows; lit and blinking when open
                if (i < win - 1) {
                    final float dx = wx + ww;
                    s.rect(dx, bTop + h * 0.06F, doorW, bH - h * 0.12F, doorsOpen ? 0xFF1B5E20 : 0xFFB9C0C6, z + 1);
                    if (doorsOpen) {
                        // Open doors alternate between two greens, switching every 600 ms.
                        s.rect(dx + doorW * 0.1F, bTop + h * 0.1F, doorW * 0.8F, bH - h * 0.2F, (t / 600 % 2 == 0) ? 0xFF8BC34A : 0xFF33691E, z + 2);
                    } else {
                        // closed doors show their glazing: two panes separated by a seam
                        s.rect(dx + doorW * 0.15F, wy, doorW * 0.30F, wh, 0xFF7FB3E0, z + 2);
                        s.rect(dx + doorW * 0.55F, wy, doorW * 0.30F, wh, 0xFF7FB3E0, z + 2);
                        s.rect(dx + doorW * 0.48F, bTop + h * 0.06F, doorW * 0.04F, bH - h * 0.12F, 0xFF2B2F33, z + 2);
                    }
                }
            }
            // bogies with wheels
            for (int b = 0; b < 2; b++) {
                // The two bogies sit at 12% and 68% along each car body and are each 20% of its
                // length.
                final float bx = bodyL + (bodyR - bodyL) * (b == 0 ? 0.12F : 0.68F);
                final float bw = (bodyR - bodyL) * 0.2F;
                s.rect(bx, bBot - h * 0.02F, bw, h * 0.10F, 0xFF2B2F33, z + 2); // underframe
                s.rect(bx + bw * 0.10F, bBot + h * 0.02F, bw * 0.28F, h * 0.16F, 0xFF111111, z + 3);
                s.rect(bx + bw * 0.62F, bBot + h * 0.02F, bw * 0.28F, h * 0.16F, 0xFF111111, z + 3);
            }
            // coupler between cars
            if (c < 1) s.rect(cr, bTop + bH * 0.55F, gap, h * 0.10F, 0xFF2B2F33, z);
        }

        // When lights are on, headlights, a translucent beam ahead of x and a red tail light are
        // drawn above every car part.
        if (lightsOn) {
            // blinking headlights
            final int beam = (t / 250 % 2 == 0) ? 0xFFFFF9C4 : 0xFFFFF176;
            final float auxL = noseLen * 0.55F, auxW = noseLen * 0.25F, auxH = h * 0.10F;
            s.rect(x - auxL, bBot - h * 0.22F, auxW, auxH, beam, z + 3);
            s.rect(x - auxL, bTop + h * 0.06F, auxW, h * 0.08F, beam, z + 3);
            // light beam ahead of the train
            s.rect(x, bTop + h * 0.30F, Math.min(16F, w * 0.45F), h * 0.30F, 0x1EFFF59D, z + 3);
            // tail lights
            s.rect(x - w + noseLen * 0.15F, bBot - h * 0.22F, noseLen * 0.20F, auxH, 0xFFE53935, z + 3);
        }
    }

    /** rail with sleepers; {@code offset} scrolls the sleepers. */
    private static void track(Scene s, float y, float offset) {
        // The rail and sleepers span the full width of 100 units at z 3.
        s.rect(0, y, 100F, 0.7F, 0xFF6B6B6B, 3);   // rail
        final float pitch = 4F;
        // Sleepers repeat every 4 units from -3 plus the offset modulo 4, and each is clipped to
        // the left and right edges. With offset 0 they start at -3, 1, 5 and so on.
        for (float x = -3 + (offset % pitch); x < 100F; x += pitch) {
            s.rect(Math.max(0, x), y + 0.7F, Math.min(x + 1.6F, 100F) - Math.max(0, x), 0.6F, 0xFF4A4A4A, 3);
        }
    }

    /** animated hazard stripes across a bar */
    private static void hazardBar(Scene s, float y, float h, long t) {
        s.rect(0, y, 100F, h, 0xFF111111, 2);
        // Stripes are at least 2 units wide, so thin bars still show a readable pattern.
        final float stripe = Math.max(2F, h);
        // The pattern scrolls one unit per 40 ms and repeats every two stripe widths. A bar 4 tall
        // therefore repeats its motion every 320 ms.
        for (float x = -2 * stripe + (t / 40) % (2 * stripe); x < 100F; x += 2 * stripe) {
            final float a = Math.max(0, x), b = Math.min(100F, x + stripe);
            if (b > a) s.rect(a, y, b - a, h, 0xFFFFC107, 3);
        }
    }

    // ── Advertisements ─────────────────────────────────────────────────────

    private static void ads(Scene s, Data data, BlockPIDSBase.BlockEntityBase entity, long t, LedConfig cfg) {
        final float fs = fontScale(s);
        final float h = s.h;
        // The header takes 13% of the height, clamped to 3 through 12. For example, a 56-tall
        // panel gives 7.28.
        final float head = Math.max(3F, Math.min(12F, h * 0.13F));
        // The footer is drawn only when the config enables it and the panel is taller than 20;
        // otherwise the body extends to the bottom edge.
        final float foot = cfg.adsShowNextTrains && h > 20F ? Math.max(3F, Math.min(11F, h * 0.12F)) : 0F;
        final float bodyY = head + 0.8F;
        final float bodyH = h - bodyY - foot;
        // The approach colour from the config, or the default red when it is not set, is shared by
        // the header rule and the bumper.
        final int accent = LedConfig.rgb(cfg.approachColor, 0xE2001A);

        s.rect(0, 0, 100F, h, 0xFF0B0E12, 0);

        // header
        s.rect(0, 0, 100F, head, 0xFF1A2027, 1);
        s.rect(0, head, 100F, 0.8F, 0xFF000000 | accent, 1);
        // Header text scales with the header height; the station name is limited to 60 units on
        // the left, and the clock to 38 units on the right.
        s.text(Scene.UI, data.station, 2, head * 0.18F, head / 9F * 0.75F, 0xFFFFFF, 60F, Scene.Align.LEFT);
        s.text(Scene.UI, clock(), 60F, head * 0.18F, head / 9F * 0.75F, 0xFFFFFF, 38F, Scene.Align.RIGHT);

        // The body shows the approach warning while the next train is 1 to approachSeconds seconds
        // away. It shows the boarding screen from 0 down to -24 s, which is as far back as soonest
        // looks. With no qualifying train it shows the ad carousel.
        final ArrivalResponse next = data.soonest();
        final long secs = next == null ? Long.MAX_VALUE : data.seconds(next);
        if (next != null && secs > 0 && secs <= cfg.approachSeconds) {
            approach(s, data, next, secs, bodyY, bodyH, t, cfg);
        } else if (next != null && secs <= 0) {
            atPlatform(s, data, next, bodyY, bodyH, t);
        } else {
            slides(s, blockPosOf(entity), bodyY, bodyH, t, cfg);
        }

        if (foot > 0) {
            s.rect(0, h - foot, 100F, foot, 0xFF1A2027, 1);
            // Lists up to three arrivals in the cached list's order, skipping any already due,
            // with each entry giving line, rotating destination and ETA.
            final StringBuilder sb = new StringBuilder(Strings.get("next")).append(": ");
            int shown = 0;
            for (final ArrivalResponse a : data.arrivals) {
                if (data.seconds(a) < 0) continue;
                if (shown++ > 0) sb.append("  ·  ");
                sb.append(lineOf(a)).append(' ').append(dest(a, t)).append(' ').append(eta(data.seconds(a)));
                if (shown == 3) break;
            }
            // An em dash stands in when no arrival qualifies, so the footer never shows only the
            // label.
            if (shown == 0) sb.append("\u2014");
            s.text(Scene.UI, sb.toString(), 2, h - foot + foot * 0.20F, foot / 9F * 0.70F, 0xDDDDDD, 96F, Scene.Align.LEFT);
        }
    }

    // ── Ad carousel ────────────────────────────────────────────────────────

    /** the last chime start time per display, so the chime does not re-fire every rebuild */
    private static final Map<BlockPos, Long> LAST_CHIME = new ConcurrentHashMap<>();

    /**
     * Slides are chosen from the total time t alone, so every sign with the same displayTime and
     * ad list shows the same slide.
     */
    private static void slides(Scene s, BlockPos pos, float bodyY, float bodyH, long t, LedConfig cfg) {
        final List<LedConfig.Ad> ads = cfg.ads;
        final int count = ads.size();
        // The intro length is converted from fractional seconds, so 1.5 gives 1500 ms.
        final long introMs = (long) (cfg.announcementIntroSeconds * 1000F);

        // dwell timeline per slot, official slots include the intro
        long total = 0;
        final long[] end = new long[count];
        // Builds cumulative end times per slot. An ad without its own seconds uses adSeconds, and
        // official ads add the intro. For example, a 10 s ad followed by an official ad using
        // adSeconds 8 with a 2 s intro gives end = [10_000, 20_000].
        for (int i = 0; i < count; i++) {
            total += (ads.get(i).seconds > 0 ? ads.get(i).seconds : cfg.adSeconds) * 1000L + (ads.get(i).official ? introMs : 0);
            end[i] = total;
        }
        // Math.max keeps the modulo defined when the summed durations come to zero.
        final long tt = (t % Math.max(1, total));
        int idx = 0;
        while (idx < count - 1 && tt >= end[idx]) idx++;
        // Time inside the current slot. Continuing the example, tt = 13_000 selects slot 1 with
        // local = 3_000. The last slot takes any time the loop did not place elsewhere.
        final long local = tt - (idx == 0 ? 0 : end[idx - 1]);
        // The previous slot wraps around, so slot 0 slides in over the last ad.
        final LedConfig.Ad current = ads.get(idx), previous = ads.get((idx + count - 1) % count);

        // official announcement intro plays over this slot's first stretch
        if (current.official && local < introMs) {
            // The return skips the ad itself until the intro ends, so the bumper fills the whole
            // body area.
            bumper(s, pos, bodyY, bodyH, local, introMs, cfg);
            return;
        }
        // official slots appear without the wipe
        final long adLocal = current.official ? local - introMs : local;
        // Non-official slides wipe in from the right over about 450 ms. k falls from 1 to 0, and
        // both slides move together by k * 100.
        final float k = current.official ? 0F : 1F - ease(adLocal / 450F);
        slide(s, current, k * 100F, bodyY, bodyH, adLocal, cfg);
        // The outgoing slide is drawn 100 units to the left of the incoming one, with a large time
        // so its typing effect is already complete.
        if (k > 0) slide(s, previous, k * 100F - 100F, bodyY, bodyH, 100_000L, cfg);
    }

    /** Announcement bumper: colour stripes sweeping in, caption sliding over them, optional chime. */
    private static void bumper(Scene s, BlockPos pos, float bodyY, float bodyH, long local, long introMs, LedConfig cfg) {
        final int accent = LedConfig.rgb(cfg.approachColor, 0xE2001A);
        // Text scales down for bodies shorter than 40 units.
        final float fs = Math.min(1F, bodyH / 40F);
        // The body is filled with the accent colour mixed 45% toward black behind the sweep.
        s.rect(0, bodyY, 100F, bodyH, 0xFF000000 | Scene.mix(accent, 0, 0.45F), 2);

        // tricolour sweep: three stripes enter from the left edge in sequence
        final int[] flag = {0xFF000000 | accent, 0xFFFFFFFF, 0xFF000000 | Scene.mix(accent, 0xFFFFFF, 0.5F)};
        final float band = bodyH * 0.12F;
        for (int i = 0; i < 3; i++) {
            // Each stripe enters over 380 ms, staggered by 120 ms per stripe. It then leaves to
            // the right starting 500 ms before the intro ends, staggered by 100 ms. For example,
            // at local = 190 stripe 0 is at -100 + ease(0.5) * 100 = -12.5.
            final float x = -100F + ease((local - i * 120) / 380F) * 100F + ease((local - (introMs - 500) - i * 100) / 380F) * 100F;
            final float a = Math.max(0, x), b = Math.min(100F, x + 100F);
            if (b > a) s.rect(a, bodyY + bodyH * 0.22F + i * band * 1.35F, b - a, band, flag[i], 3);
        }

        // caption slides in once the strips have arrived
        final float cx = -100F + ease((local - 350) / 400F) * 100F + ease((local - (introMs - 450)) / 350F) * 100F;
        // The caption follows the same in-then-out path, but is drawn only while its centre is
        // within 60 units of the left edge.
        if (cx > -60 && cx < 60) {
            s.text(Scene.UI, Strings.get("announcement", cfg.brandShort), cx, bodyY + bodyH * 0.22F + 3 * band * 1.35F + 4 * fs, 1.5F * fs, 0xFFFFFF, 100F, Scene.Align.CENTER);
            s.text(Scene.UI, "\ue006  " + cfg.brand, cx, bodyY + bodyH * 0.22F - 8 * fs - 1, 0.7F * fs, 0xFFFFFF, 100F, Scene.Align.CENTER);
        }

        // chime: configured sound, rate-limited per display
        if (!cfg.announcementChime.isEmpty() && local < 400) {
            // Approximates when this slot started. Every rebuild in the same slot computes nearly
            // the same stamp, so the 1500 ms gap check lets the chime fire once per intro.
            final long stamp = System.currentTimeMillis() - local;
            final Long last = LAST_CHIME.get(pos);
            if (last == null || stamp - last > 1500) {
                LAST_CHIME.put(pos, stamp);
                final Minecraft client = Minecraft.getInstance();
                // An unparsable sound id gives null, and the sound is then skipped even though the
                // timestamp was already recorded.
                final ResourceLocation id = ResourceLocation.tryParse(cfg.announcementChime);
                // Plays only when the local player is within 32 blocks, since squared distance
                // 1024 is 32 squared.
                if (client.level != null && client.player != null && id != null && client.player.blockPosition().distSqr(pos) < 1024) {
                    client.level.playLocalSound(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                            SoundEvent.createVariableRangeEvent(id), SoundSource.BLOCKS, 0.6F, 1F, false);
                }
            }
        }
    }

    /** One slide at horizontal offset {@code ox}: background style, headline, wrapped body, optional image panel. */
    private static void slide(Scene s, LedConfig.Ad ad, float ox, float bodyY, float bodyH, long local, LedConfig cfg) {
        // Text size follows the body height, with 40 units as full size.
        final float fs = Math.min(1F, bodyH / 40F);
        final int bg = LedConfig.rgb(ad.color, 0x1E88E5);
        final int fg = LedConfig.rgb(ad.textColor, 0xFFFFFF);
        final float left = Math.max(0, ox), right = Math.min(100F, ox + 100F);
        // Nothing is drawn when the slide lies completely outside [0, 100].
        if (right <= left) return;
        // Animated backgrounds, the official label, the title and the body text appear only once
        // the slide has settled within half a unit of its final place. While it moves, only the
        // fill and image are drawn.
        final boolean onScreen = ox >= -0.5F && ox <= 0.5F;

        // The pulse style lightens the ad colour by 0 to 24% on a sine cycle of about 3.8 s.
        final int fill = "pulse".equals(ad.style) ? Scene.mix(bg, 0xFFFFFF, 0.12F + 0.12F * (float) Math.sin(local / 600D)) : bg;
        s.rect(left, bodyY, right - left, bodyH, 0xFF000000 | fill, 2);
        if (onScreen) background(s, ad.style, bg, bodyY, bodyH, local);

        final boolean withImage = ad.image != null && !ad.image.isEmpty();
        // Text narrows to 48 units when an image takes the right half.
        final float textW = withImage ? 48F : 92F;

        // image panel on the right half of the scene
        if (withImage) {
            final ResourceLocation img = ResourceLocation.tryParse(ad.image);
            final float ix = ox + 54F;
            // The image is drawn only while its whole 42-unit width fits on screen, so it appears
            // only at the end of a wipe.
            if (ix >= 0 && ix + 42F <= 100F) {
                s.image(img, ix, bodyY + 3, 42F, bodyH - 6, 0xFFFFFFFF, 5);
            }
        }

        if (onScreen) {
            float y = bodyY + 3 * fs + 1;
            // Official ads get an accent bar on the left edge and a small label line, which pushes
            // the title down.
            if (ad.official) {
                s.rect(0, bodyY, 1.5F, bodyH, 0xFF000000 | LedConfig.rgb(cfg.approachColor, 0xE2001A), 5);
                s.text(Scene.UI, "\ue006 " + cfg.brandShort + " · " + Strings.get("official"), 4, y, 0.6F * fs, Scene.mix(fg, bg, 0.25F), textW, Scene.Align.LEFT);
                y += 7 * fs;
            }
            // title types itself out
            final String title = Strings.pattern(ad.title);
            // The title is revealed one character every 45 ms, so a 10-character title is complete
            // after 450 ms.
            final int revealed = (int) Math.min(title.length(), local / 45);
            s.text(Scene.UI, title.substring(0, revealed), ox + 4, y, 1.7F * fs, fg, textW, Scene.Align.LEFT);
            y += 17 * fs;

            // body text a beat later, wrapped
            if (local > 500) {
                // Body lines are wrapped to the text width and start 500 ms into the slide.
                for (String line : Scene.wrap(Scene.UI, Strings.pattern(ad.text), textW, 0.9F * fs)) {
                    // Stops at the first line that would cross the bottom of the body, so overflow
                    // is cut off rather than squeezed.
                    if (y + 9 * fs > bodyY + bodyH) break;
                    s.text(Scene.UI, line, ox + 4, y, 0.9F * fs, fg, textW, Scene.Align.LEFT);
                    y += 9 * fs;
                }
            }
        }
    }

    /** animated backgrounds for the ad styles */
    private static void background(Scene s, String style, int bg, float y, float h, long t) {
        // A null style draws nothing, and so does any style name not matched below.
        if (style == null) return;
        final int light = Scene.withAlpha(0xFFFFFF, 40);
        switch (style) {
            case "sheen" -> {
                // The sheen moves from -20 to 120 across the panel every 4 s.
                final float sx = t % 4000L / 4000F * 140F - 20F;
                // Six strips 2.2 units wide, brightest in the middle. Alpha runs 10, 22, 34, 46,
                // 34, 22.
                for (int i = 0; i < 6; i++) {
                    final float x = sx + i * 2.2F;
                    final float a = Math.max(0, x), b = Math.min(100F, x + 2.2F);
                    if (b > a) s.rect(a, y, b - a, h, Scene.withAlpha(0xFFFFFF, 10 + 12 * (3 - Math.abs(i - 3))), 3);
                }
            }
            case "rain" -> {
                // Eighteen drops, each with a fixed seed. Period is 1400 to 2299 ms, column 0 to
                // 99, length 4 to 8, and each drop is clipped to the body band.
                for (int i = 0; i < 18; i++) {
                    final int seed = i * 5237 + 11;
                    final float period = 1400 + Math.floorMod(seed, 900);
                    final float phase = (t + seed * 53L) % (long) period / period;
                    final float x = Math.floorMod(seed * 17, 100), len = 4 + Math.floorMod(seed >> 3, 5);
                    final float fall = h + len;
                    final float py = y - len + phase * fall;
                    final float a = Math.max(y, py), b = Math.min(y + h, py + len);
                    if (b > a) s.rect(x, a, 0.5F, b - a, Scene.withAlpha(0xFFFFFF, 60), 3);
                }
            }
            case "grid" -> {
                // Grid lines sit every 10 units and drift one unit per 80 ms in both directions at
                // once.
                final float shift = (t / 80f) % 10f;
                for (float x = -10 + shift; x < 100F; x += 10) if (x >= 0) s.rect(x, y, 0.35F, h, light, 3);
                for (float yy = y - 10 + shift; yy < y + h; yy += 10) if (yy >= y) s.rect(0, yy, 100F, 0.35F, light, 3);
                // marker travelling along the grid
                final float hx = ((t / 25f) % 130F) - 15;
                // The marker runs along the middle row, one unit per 25 ms, over a 130-unit cycle.
                // It is shown only between x 0 and 97.
                final float hy = y + h * 0.5F;
                if (hx >= 0 && hx <= 97F) {
                    s.rect(hx, hy - 1, 3, 2, Scene.withAlpha(0xFFFFFF, 70), 4);
                }
            }
            // Fourteen bubbles are drawn. Size is 2 to 6.8, period 6000 to 10_999 ms, and each
            // sways by up to 3 units. Each fades from alpha 48 to 18 as it rises, and is skipped
            // when it would cross a side edge.
            case "bubbles" -> {
                for (int i = 0; i < 14; i++) {
                    final int seed = i * 7919 + 17;
                    final float size = 2 + Math.floorMod(seed, 5) * 1.2F;
                    final float rise = h + size;
                    final float period = 6000 + Math.floorMod(seed >> 2, 5000);
                    final float phase = (t + seed * 97L) % (long) period / period;
                    final float x = Math.floorMod(seed * 31, 100) + (float) Math.sin(phase * 6.28 + i) * 3F;
                    final float py = y + h - phase * rise;
                    final float a = Math.max(y, py), b = Math.min(y + h, py + size);
                    if (b > a && x >= 0 && x + size <= 100F) {
                        s.rect(x, a, size, b - a, Scene.withAlpha(0xFFFFFF, (int) (18 + 30 * (1 - phase))), 3);
                    }
                }
            }
            case "train" -> {
                // a rail line and one train gliding through
                final float car = Math.max(3F, 8F * Math.min(1F, h / 40F));
                // The train sits near the bottom of the body, with its rail drawn just under the
                // car.
                final float ty = y + h - car * 1.3F - 1;
                s.rect(0, ty + car * 1.07F, 100F, 0.6F, Scene.withAlpha(0, 60), 3);
                final float period = 166F;
                // The front moves left from x 146 at one unit per 18 ms and wraps after 166 units,
                // about every 3 s.
                final float tx = 146F - ((t / 18f) % period);
                if (tx - 46 > -1 && tx < 101F) {
                    // only drawn while fully inside the scene
                    final float visibleL = Math.max(0, 46 - tx), visibleR = Math.max(0, tx - 100F);
                    // Both overhangs are zero only when tx is between 46 and 100, so the 46-wide
                    // train is never drawn cut off.
                    if (visibleL == 0 && visibleR == 0) {
                        train(s, tx, ty, 46, car, Scene.mix(bg, 0xFFFFFF, 0.6F), 3, true, false, t);
                    }
                }
            }
            // Three horizontal lines at 55%, 68% and 81% of the height, each with white station
            // blocks every 21 units, offset 5 units per line.
            case "metro" -> {
                // minimalist metro map: three lines with stations
                final int[] lineColors = {0xE2001A, 0x1E88E5, 0x43A047};
                for (int line = 0; line < 3; line++) {
                    final float ly = y + h * (0.55F + line * 0.13F);
                    s.rect(0, ly, 100F, 1.2F, Scene.withAlpha(lineColors[line], 150), 3);
                    for (float x = 8 + line * 5; x < 100F; x += 21) {
                        s.rect(x - 1.3F, ly - 1, 2.6F, 3.2F, Scene.withAlpha(0xFFFFFF, 200), 4);
                    }
                }
                // travelling car along the middle line only
                final float ty = y + h * 0.68F, cw = 6F, ch = 4.4F;
                // The car runs along the second line, one unit per 30 ms. It is hidden while any
                // part would leave the panel.
                final float tx = (t / 30f) % 120F - 10F;
                if (tx >= 0 && tx <= 100F - cw) {
                    s.rect(tx, ty - 1.6F, cw, ch, 0xFFFFFFFF, 4);
                    s.rect(tx + 0.8F, ty - 0.9F, 1.4F, 1.6F, 0xFF1E88E5, 5);
                    s.rect(tx + 2.9F, ty - 0.9F, 1.4F, 1.6F, 0xFF1E88E5, 5);
                }
            }
        }
    }

    // ── Approaching train ──────────────────────────────────────────────────

    private static void approach(Scene s, Data data, ArrivalResponse a, long secs, float bodyY, float bodyH, long t, LedConfig cfg) {
        final float fs = Math.min(1F, bodyH / 40F);
        // The headline alternates between amber and white every 500 ms.
        final boolean flash = (t / 500) % 2 == 0;

        s.rect(0, bodyY, 100F, bodyH, 0xFF1C1200, 2);
        // Matching hazard bars frame the top and bottom of the body, at least 1.5 units tall.
        hazardBar(s, bodyY, Math.max(1.5F, 4F * fs), t);
        hazardBar(s, bodyY + bodyH - Math.max(1.5F, 4F * fs), Math.max(1.5F, 4F * fs), t);

        final float headline = bodyY + 6 * fs;
        s.text(Scene.UI, Strings.get("approach.title"), 0, headline, 2F * fs, flash ? 0xFFC107 : 0xFFFFFF, 100F, Scene.Align.CENTER);

        // route chip
        final float rowY = headline + 20 * fs;
        final int rc = route(a);
        // The route chip widens with the font scale plus a fixed 4 units so short labels still
        // fit.
        final float chip = 14F * fs + 4;
        s.rect(4, rowY, chip, 10 * fs, 0xFF000000 | rc, 3);
        s.text(Scene.UI, lineOf(a), 4, rowY + 1.5F * fs, 0.9F * fs, textOn(rc), chip, Scene.Align.CENTER);
        s.text(Scene.UI, dest(a, t), 10 + 14F * fs, rowY + 0.5F * fs, 1.1F * fs, 0xFFFFFF, 50F, Scene.Align.LEFT);
        // countdown on the right
        s.text(Scene.UI, Strings.get("approach.in", secs), 64F, rowY + 0.5F * fs, 1.1F * fs, 0xFFC107, 34F, Scene.Align.RIGHT);

        // Car count and the stand-back notice share one smaller line below the destination.
        s.text(Scene.UI, Strings.get("cars", a.getCarCount()) + "  ·  " + Strings.get("approach.standback"),
                4, rowY + 12 * fs, 0.7F * fs, 0xDDDDDD, 92F, Scene.Align.LEFT);

        // closing train at the bottom
        final float progress = 1F - secs / (float) cfg.approachSeconds;   // 0 -> 1 as it closes in
        // progress runs from 0 at approachSeconds toward 1 at arrival. The caller only comes here
        // when 0 < secs <= approachSeconds, so the division has a positive divisor.
        final float carW = 8F * fs;
        // The front of the train moves from x -4 to 67. For example, approachSeconds 30 and secs
        // 15 give ease(0.5) = 0.875 and a front at about 58.1.
        final float tx = -4F + ease(progress) * 71F;
        final float ty = bodyY + bodyH - Math.max(1.5F, 4F * fs) - carW - 3 * fs;
        s.rect(0, ty + carW + carW * 0.25F, 100F, 0.6F, 0xFF555555, 3);
        train(s, tx, ty, 34F, carW, rc, 4, true, false, t);
    }

    // ── Train at platform ──────────────────────────────────────────────────

    private static void atPlatform(Scene s, Data data, ArrivalResponse a, float bodyY, float bodyH, long t) {
        final float fs = Math.min(1F, bodyH / 40F);
        final boolean flash = (t / 600) % 2 == 0;

        s.rect(0, bodyY, 100F, bodyH, 0xFF0D2A12, 2);
        final float headline = bodyY + 5 * fs;
        s.text(Scene.UI, Strings.get("atplatform.title"), 0, headline, 1.8F * fs, 0x8BC34A, 100F, Scene.Align.CENTER);

        final float rowY = headline + 18 * fs;
        final int rc = route(a);
        final float chip = 14F * fs + 4;
        s.rect(4, rowY, chip, 10 * fs, 0xFF000000 | rc, 3);
        s.text(Scene.UI, lineOf(a), 4, rowY + 1.5F * fs, 0.9F * fs, textOn(rc), chip, Scene.Align.CENTER);
        s.text(Scene.UI, dest(a, t), 10 + 14F * fs, rowY + 0.5F * fs, 1.1F * fs, 0xFFFFFF, 86F, Scene.Align.LEFT);
        s.text(Scene.UI, Strings.get("atplatform.boarding"), 4, rowY + 12 * fs, 0.8F * fs, 0xDDDDDD, 92F, Scene.Align.LEFT);

        // stopped train with open doors
        final float carW = 9F * fs, trainY = bodyY + bodyH - carW - 4 * fs;
        // The track is still, with offset 0, because the train is standing.
        track(s, trainY + carW * 1.07F, 0);
        // The train is drawn with its front at x 76, its headlights off and its doors open, so the
        // doors blink.
        train(s, 76F, trainY, 52F, carW, rc, 4, false, true, t);
    }

    // ── Departure table ────────────────────────────────────────────────────

    private static void board(Scene s, Data data, BlockPIDSBase.BlockEntityBase entity, long t, LedConfig cfg) {
        final float h = s.h;
        // The title bar is 12% of the height, clamped to 3 through 12; the column header row is
        // 7%, clamped to 2.5 through 7.
        final float head = Math.max(3F, Math.min(12F, h * 0.12F));
        final float colHead = Math.max(2.5F, Math.min(7F, h * 0.07F));
        final int accent = LedConfig.rgb(cfg.approachColor, 0xE2001A);

        s.rect(0, 0, 100F, h, 0xFF0B0E12, 0);

        // title bar
        s.rect(0, 0, 100F, head, 0xFF000000 | accent, 1);
        s.text(Scene.UI, Strings.get("departures") + "  ·  " + data.station, 2, head * 0.18F, head / 9F * 0.75F, textOn(accent), 70F, Scene.Align.LEFT);
        s.text(Scene.UI, clock(), 60F, head * 0.18F, head / 9F * 0.75F, textOn(accent), 38F, Scene.Align.RIGHT);

        // platform column for arrival projectors or when enabled in the config
        final boolean platformColumn = entity instanceof BlockArrivalProjectorBase.BlockEntityArrivalProjectorBase || cfg.schedulePlatformColumn;
        // The extra platform column shifts the plan, ETA and delay columns 6 units left and
        // narrows the delay chip. The destination column always ends 2 units before the plan
        // column.
        final float cPlan = platformColumn ? 52F : 58F, cEta = platformColumn ? 66F : 72F, cDelay = platformColumn ? 78F : 84F, cDestW = cPlan - 14 - 2, cDelayW = platformColumn ? 13F : 15F;
        // column headers
        final float subS = colHead / 9F * 0.8F, subY = head + 0.5F;
        s.rect(0, subY, 100F, colHead, 0xFF1A2027, 1);
        s.text(Scene.UI, Strings.get("col.line"), 2, subY + colHead * 0.15F, subS, 0x9AA4AE, 10, Scene.Align.LEFT);
        s.text(Scene.UI, Strings.get("col.dest"), 14, subY + colHead * 0.15F, subS, 0x9AA4AE, cDestW, Scene.Align.LEFT);
        s.text(Scene.UI, Strings.get("col.plan"), cPlan, subY + colHead * 0.15F, subS, 0x9AA4AE, 12, Scene.Align.RIGHT);
        s.text(Scene.UI, Strings.get("col.eta"), cEta, subY + colHead * 0.15F, subS, 0x9AA4AE, 11, Scene.Align.RIGHT);
        s.text(Scene.UI, Strings.get("col.delay"), cDelay, subY + colHead * 0.15F, subS, 0x9AA4AE, cDelayW, Scene.Align.CENTER);
        if (platformColumn) s.text(Scene.UI, Strings.get("col.plat"), 92, subY + colHead * 0.15F, subS, 0x9AA4AE, 7, Scene.Align.CENTER);

        final float rowTop = subY + (colHead + 0.5F);
        // Row height is one seventh of the remaining space, clamped to 3 through 11. For example,
        // h = 100 gives rowTop 20, rowH 11 and 7 rows, leaving 3 units, which is too little for
        // the ticker.
        final float rowH = Math.max(3F, Math.min(11F, (h - rowTop) / 7F));
        final int rows = Math.max(1, (int) ((h - rowTop) / rowH));
        int drawn = 0;
        // The entity's display page selects which block of rows is shown. A page beyond the list
        // draws no rows at all.
        for (int i = entity.getDisplayPage() * rows; i < data.arrivals.size() && drawn < rows; i++, drawn++) {
            final ArrivalResponse a = data.arrivals.get(i);
            final long secs = data.seconds(a);
            // Imminent rows, those inside the approach window, get a blinking amber edge and an
            // amber ETA.
            final boolean imminent = secs > 0 && secs <= cfg.approachSeconds;
            final boolean blink = (t / 500) % 2 == 0;

            final float y = rowTop + drawn * rowH;
            s.rect(0, y, 100F, rowH, drawn % 2 == 0 ? 0xFF0F1419 : 0xFF141A20, 1);
            if (imminent && blink) s.rect(0, y, 1.2F, rowH, 0xFFFFC107, 2);

            final int rc = route(a);
            // The line chip is 10 units wide and 70% of the row height, with text colour chosen
            // for contrast against the route colour.
            s.rect(2, y + rowH * 0.15F, 10, rowH * 0.7F, 0xFF000000 | rc, 2);
            final float rowFs = rowH / 9F * 0.8F;
            s.text(Scene.UI, lineOf(a), 2, y + rowH * 0.22F, rowFs * 0.9F, textOn(rc), 10, Scene.Align.CENTER);
            s.text(Scene.UI, dest(a, t), 14, y + rowH * 0.15F, rowFs, secs <= 0 ? 0x8BC34A : 0xFFFFFF, cDestW, Scene.Align.LEFT);
            // scheduled time: arrival minus the deviation, on the sign's time base
            s.text(Scene.UI, data.clock(a.getArrival() - data.millisOffset - a.getDeviation()), cPlan, y + rowH * 0.15F, rowFs, 0xDDDDDD, 12, Scene.Align.RIGHT);
            // A train already due shows a blinking double arrow instead of an ETA.
            s.text(Scene.UI, secs <= 0 ? (blink ? "◀◀" : "") : eta(secs), cEta, y + rowH * 0.15F, rowFs, imminent ? 0xFFC107 : 0xFFFFFF, 11, Scene.Align.RIGHT);

            // delay chip: no data, on time, late (red) or early (blue)
            final long deviationMillis = a.getDeviation();
            String status;
            // Seconds are truncated, then minutes rounded to the nearest one. For example, a
            // deviation of 150_000 ms gives 150 s and (150 + 30) / 60 = 3, shown as 3 late.
            // Anything within 29 s either side counts as on time.
            final long deviationSeconds = deviationMillis / 1000;
            final long deviationMinutes = (Math.abs(deviationSeconds) + 30) / 60;
            final int statusColor;
            // Arrivals without realtime data show the no-data chip whatever their deviation.
            if (!a.getRealtime()) {
                status = Strings.get("nodata");
                statusColor = 0x546E7A;
            } else if (Math.abs(deviationSeconds) < 30) {
                status = Strings.get("ontime");
                statusColor = 0x2E7D32;
            } else if (deviationSeconds > 0) {
                status = Strings.get("late", deviationMinutes);
                statusColor = 0xC62828;
            } else {
                status = Strings.get("early", deviationMinutes);
                statusColor = 0x1565C0;
            }
            s.rect(cDelay, y + rowH * 0.15F, cDelayW, rowH * 0.7F, 0xFF000000 | statusColor, 2);
            s.text(Scene.UI, status, cDelay, y + rowH * 0.22F, rowFs * 0.8F, 0xFFFFFF, cDelayW, Scene.Align.CENTER);

            if (platformColumn) {
                s.rect(92, y + rowH * 0.15F, 7, rowH * 0.7F, 0xFF37474F, 2);
                s.text(Scene.UI, a.getPlatformName(), 92, y + rowH * 0.22F, rowFs * 0.9F, 0xFFFFFF, 7, Scene.Align.CENTER);
            }
        }

        // messages of rows with hidden arrivals, collected into a scrolling footer
        final StringBuilder ticker = new StringBuilder();
        // Only rows whose arrival is hidden contribute text. Their "[board]" marker is cut out and
        // a leading ">" dropped, and entries are joined with a dot separator.
        for (int i = 0; i < entity.maxArrivals; i++) {
            if (!entity.getHideArrival(i)) continue;
            final String msg = entity.getMessage(i).replace("[board]", "").trim();
            if (!msg.isEmpty()) {
                if (ticker.length() > 0) ticker.append("   ·   ");
                ticker.append(msg.startsWith(">") ? msg.substring(1).trim() : msg);
            }
        }
        // The ticker appears only when it has text and more than 3 units are left below the last
        // row.
        if (ticker.length() > 0 && h - (rowTop + rows * rowH) > 3) {
            final float tickerH = h - (rowTop + rows * rowH), tickerY = h - tickerH;
            s.rect(0, tickerY, 100F, tickerH, 0xFF1A2027, 1);
            final String text = ticker.toString();
            final float tickerFs = Math.min(tickerH / 9F * 0.8F, 0.9F);
            final float textW = Scene.measure(Scene.UI, text) * tickerFs;
            // Text wider than 96 units scrolls from x 100 leftward one unit per 30 ms and restarts
            // once it has fully left the panel. Shorter text sits still at x 2.
            final float tx = textW > 96F ? (100F - ((t / 30f) % (textW + 100F))) : 2;
            s.text(Scene.UI, text, tx, tickerY + tickerH * 0.15F, tickerFs, 0xDDDDDD, 200F, Scene.Align.LEFT);
        }
    }

    // ── Signal lost: colour bars + NO SIGNAL ───────────────────────────────

    private static void noSignal(Scene s, long t) {
        // Seven equal columns across the full width, with the top band taking 72% of the height.
        final int[] bars = {0xFFFFFFFF, 0xFFFFFF00, 0xFF00FFFF, 0xFF00FF00, 0xFFFF00FF, 0xFFFF0000, 0xFF0000FF};
        final float band = s.h * 0.72F;
        // colour bars
        final float bw = 100F / bars.length;
        for (int i = 0; i < bars.length; i++) s.rect(i * bw, 0, bw, band, bars[i], 0);
        // reverse blue bars row
        final int[] mid = {0xFF0000FF, 0xFF131313, 0xFFFF00FF, 0xFF131313, 0xFF00FFFF, 0xFF131313, 0xFFFFFFFF};
        for (int i = 0; i < mid.length; i++) s.rect(i * bw, band, bw, s.h * 0.08F, mid[i], 0);
        // -I / white / +Q and PLUGE bottom row
        final int[] low = {0xFF00214C, 0xFFFFFFFF, 0xFF32006A, 0xFF131313, 0xFF090909, 0xFF131313, 0xFF1D1D1D};
        // The bottom row takes 20% of the height, so the three rows add up to the full panel.
        for (int i = 0; i < low.length; i++) s.rect(i * bw, band + s.h * 0.08F, bw, s.h * 0.2F, low[i], 0);

        // blinking banner
        if ((t / 700) % 2 == 0) {
            // The banner shows for 700 ms, then hides for 700 ms.
            final float fs = fontScale(s);
            s.rect(30F, s.h / 2F - 7 * fs, 40, 14 * fs, 0xFF000000, 1);
            s.text(Scene.UI, Strings.get("nosignal"), 30F, s.h / 2F - 5 * fs, 1.1F * fs, 0xFFFFFF, 40F, Scene.Align.CENTER);
        }
        s.text(Scene.UI, "HDMI 1", 2, 1, 0.6F * fontScale(s), 0x000000, 20F, Scene.Align.LEFT);
    }

    // ── Bouncing logo screensaver ──────────────────────────────────────────

    private static void dvd(Scene s, long t, LedConfig cfg) {
        s.rect(0, 0, 100F, s.h, 0xFF000000, 0);
        final float fs = fontScale(s);
        final float logoW = 22 * fs + 4;
        final float logoH = 10 * fs + 2;
        // ry is kept above zero so the modulo and division below stay defined on panels shorter
        // than the logo.
        final float rx = 100F - logoW, ry = Math.max(0.1F, s.h - logoH);
        final float px = t * 0.018F, py = t * 0.013F;
        // Position is a triangle wave. The raw distance is taken modulo twice the free range and
        // mirrored back. For example, rx = 74 and px = 100 give x = 100 and fx = 48.
        final float x = px % (2 * rx), y = py % (2 * ry);
        final float fx = x <= rx ? x : 2 * rx - x;
        final float fy = y <= ry ? y : 2 * ry - y;
        // colour flips whenever the bounce counter ticks over
        final int touches = (int) (px / rx) + (int) (py / ry);
        final int[] palette = {0xFFE2001A, 0xFF1E88E5, 0xFF43A047, 0xFFFDD835, 0xFF8E24AA, 0xFFFB8C00, 0xFF00ACC1};
        // Each crossing of a wall range adds one to touches, so the colour changes at every
        // bounce. floorMod keeps the index within the palette.
        final int rgb = palette[Math.floorMod(touches, palette.length)];
        s.rect(fx, fy, logoW, logoH, rgb, 1);
        s.rect(fx + 2, fy + logoH - 3 * fs - 1, logoW - 4, 1.2F * fs, 0xFF000000, 2);
        s.text(Scene.UI, cfg.brandShort, fx, fy + 1.5F * fs, 0.9F * fs, textOn(rgb & 0xFFFFFF), logoW, Scene.Align.CENTER);
    }

    // ── Falling letters ────────────────────────────────────────────────────

    private static void matrix(Scene s, BlockPos pos, long t) {
        s.rect(0, 0, 100F, s.h, 0xFF000000, 0);
        // Glyph size follows the panel height over 60, clamped to 0.35 through 0.8.
        final float fs = Math.max(0.35F, Math.min(0.8F, s.h / 60F));
        // Column width comes from the measured width of "M" in the LED font at this size.
        final float cw = Scene.measure(Scene.LED, "M") * fs;      // character pitch
        final float rowStep = 9F * fs;
        // At most 24 columns are drawn, and they are centred by the offset computed in the text
        // call.
        final int columns = Math.min(24, (int) (100F / cw));
        final int visibleRows = Math.max(1, (int) (s.h / rowStep));
        // Columns are seeded from the position hash, so each sign has its own fixed pattern.
        final int base = pos.hashCode();
        for (int c = 0; c < columns; c++) {
            final int seed = base * 31 + c * 7919;
            // Each column steps one row every 60 to 149 ms. Its tail is 4 to 9 glyphs long, and
            // its cycle adds 4 empty rows before the head returns to the top.
            final int speed = 60 + Math.floorMod(seed, 90);           // ms per row step
            final int tailLen = 4 + Math.floorMod(seed >> 3, 6);
            final int cycle = visibleRows + tailLen + 4;
            final int head = (int) ((t / speed + Math.floorMod(seed >> 5, 40)) % cycle);
            // Only rows from head - tailLen to head that fall inside the panel are drawn.
            for (int r = Math.max(0, head - tailLen); r <= Math.min(visibleRows - 1, head); r++) {
                // deterministic glyph pool: digits, uppercase, lowercase
                final int glyphIndex = Math.floorMod(seed * 17 + r * 131 + (int) (t / (speed * 4)) * (r % 3 == 0 ? 1 : 0), 62);
                // Index 0 to 9 maps to digits, 10 to 35 to uppercase and 36 to 61 to lowercase.
                // Only rows where r % 3 == 0 change their glyph over time.
                final char ch = (char) (glyphIndex < 10 ? '0' + glyphIndex : glyphIndex < 36 ? 'A' + glyphIndex - 10 : 'a' + glyphIndex - 36);
                final int trail = r - (head - tailLen);
                // The head is near-white. The trail shades from dark green at its far end toward
                // bright green next to the head.
                final int shade = r == head ? 0xDDFFDD : Scene.mix(0x0B3D0B, 0x22CC44, (float) trail / tailLen);
                // Columns are centred by splitting the unused width on both sides.
                s.text(Scene.LED, String.valueOf(ch), c * cw + (100F - columns * cw) / 2, r * rowStep, fs, shade, cw + 1, Scene.Align.LEFT);
            }
        }
    }

    // ── Desktop with error dialog ──────────────────────────────────────────

    private static void desktop(Scene s, long t) {
        final float fs = fontScale(s);
        final float h = s.h;
        s.rect(0, 0, 100F, h, 0xFF008080, 0);

        // taskbar
        final float tb = Math.max(2.5F, 7F * fs);
        // The taskbar is at least 2.5 units tall, with a white highlight along its top edge.
        s.rect(0, h - tb, 100F, tb, 0xFFC0C0C0, 1);
        s.rect(0, h - tb, 100F, 0.5F, 0xFFFFFFFF, 2);
        // start button
        final float sw = 14F * fs + 2;
        s.rect(1, h - tb + 1, sw, tb - 2, 0xFFDFDFDF, 2);
        s.text(Scene.UI, Strings.get("desktop.start"), 1, h - tb + 1.2F, 0.6F * fs, 0x000000, sw, Scene.Align.CENTER);
        // clock
        final float dw = 16F * fs;
        s.rect(100F - dw - 2, h - tb + 1, dw, tb - 2, 0xFFB0B0B0, 2);
        s.text(Scene.UI, clock(), 100F - dw - 2, h - tb + 1.2F, 0.6F * fs, 0x000000, dw, Scene.Align.CENTER);

        // grey error window
        final float ww = 72F, wh = Math.min(h - tb - 4, 36F * fs + 6);
        // The window is centred above the taskbar and bobs by up to 0.4 units on a slow sine.
        final float wx = (100F - ww) / 2F, wy = (h - tb - wh) / 2F + (float) Math.sin(t / 900D) * 0.4F;
        s.rect(wx - 0.6F, wy - 0.6F, ww + 1.2F, wh + 1.2F, 0xFF404040, 2);
        s.rect(wx, wy, ww, wh, 0xFFF0F0F0, 3);
        // title bar
        final float tbh = Math.max(2.5F, 6F * fs);
        s.rect(wx, wy, ww, tbh, 0xFF0A246A, 4);
        s.text(Scene.UI, Strings.get("desktop.title"), wx + 1.5F, wy + tbh * 0.15F, tbh / 9F * 0.8F, 0xFFFFFF, ww - 10, Scene.Align.LEFT);
        s.rect(wx + ww - tbh + 0.5F, wy + 0.7F, tbh - 1.4F, tbh - 1.4F, 0xFFC0C0C0, 5);
        s.text(Scene.UI, "×", wx + ww - tbh + 0.5F, wy + tbh * 0.10F, tbh / 9F * 0.8F, 0x000000, tbh - 1.4F, Scene.Align.CENTER);
        // icon + body text
        s.rect(wx + 3, wy + tbh + 3, 6 * fs, 6 * fs, 0xFFD32F2F, 4);
        s.text(Scene.UI, "✕", wx + 3, wy + tbh + 3F + fs, 0.55F * fs, 0xFFFFFF, 6 * fs, Scene.Align.CENTER);
        s.text(Scene.UI, Strings.get("desktop.body"), wx + 6 * fs + 5, wy + tbh + 3, 0.75F * fs, 0x000000, ww - 6 * fs - 7, Scene.Align.LEFT);
        s.text(Scene.UI, Strings.get("desktop.detail"), wx + 6 * fs + 5, wy + tbh + 3 + 8 * fs, 0.55F * fs, 0x333333, ww - 6 * fs - 7, Scene.Align.LEFT);
        // animated trailing dots
        s.text(Scene.UI, ".".repeat((int) ((t / 400) % 4)), wx + 6 * fs + 5 + Scene.measure(Scene.UI, Strings.get("desktop.detail")) * 0.55F * fs, wy + tbh + 3 + 8 * fs, 0.55F * fs, 0x333333, 10F, Scene.Align.LEFT);
        // button row
        final float bh = 6F * fs + 1, bw = 22F * fs + 2;
        // The two buttons sit 2 units above the window's bottom edge, aligned to its right side.
        final float by = wy + wh - bh - 2;
        s.rect(wx + ww - bw * 2 - 5, by, bw, bh, 0xFFE1E1E1, 4);
        s.rect(wx + ww - bw * 2 - 5, by, bw, 0.5F, BSOD, 5);
        s.text(Scene.UI, Strings.get("desktop.close"), wx + ww - bw * 2 - 5, by + bh * 0.18F, 0.55F * fs, 0x000000, bw, Scene.Align.CENTER);
        s.rect(wx + ww - bw - 3, by, bw, bh, 0xFFE1E1E1, 4);
        s.text(Scene.UI, Strings.get("desktop.debug"), wx + ww - bw - 3, by + bh * 0.18F, 0.55F * fs, 0x000000, bw, Scene.Align.CENTER);
    }

    // ── Boot log ───────────────────────────────────────────────────────────

    private static final String[] BOOT_LINES = {
            "{brandShort} BIOS v2.1.7 (c) {brand}",
            "CPU: PIDS-Core 2x 1.2GHz   RAM: 65536K OK",
            "Detecting display controller ... OK",
            "Detecting train sensor bus .... OK",
            "Loading kernel pids-5.4.0-{brandShort} ...",
            "[  OK  ] Started {brand} Display Manager",
            "[  OK  ] Reached target Network",
            "[  OK  ] Mounted /var/lib/timetable",
            "[FAILED] Failed to start arrivals.service",
            "         See 'journalctl -xe' for details.",
            "[  OK  ] Started Announcement Queue",
            "[ WARN ] Clock skew detected: 4:20 is not a valid time",
            "Starting pids-ui.service ...",
            "pids-ui: connecting to dispatcher ... timeout",
            "pids-ui: retrying (1/∞) ...",
    };

    private static void boot(Scene s, long t, LedConfig cfg) {
        s.rect(0, 0, 100F, s.h, 0xFF000000, 0);
        final float fs = fontScale(s);
        final float lh = 5.2F * fs;
        // One log line appears every 400 ms, so all 15 lines are shown from 5600 ms on.
        final int linesVisible = (int) (t / 400) + 1;
        final int maxRows = Math.max(1, (int) (s.h / lh));
        // When more lines are shown than fit, the oldest are dropped so the newest stay at the
        // bottom.
        int firstLine = Math.max(0, Math.min(linesVisible, BOOT_LINES.length) - maxRows);
        float y = 1;
        // Each line passes through Strings.pattern before drawing and is cut to 98 units.
        for (int i = firstLine; i < Math.min(linesVisible, BOOT_LINES.length); i++, y += lh) {
            // the last two lines blink
            final boolean tail = i >= BOOT_LINES.length - 2;
            s.text(Scene.LED, Strings.pattern(BOOT_LINES[i]), 1, y, 0.55F * fs, tail && (t / 500) % 2 == 0 ? 0x808080 : 0xC0C0C0, 98F, Scene.Align.LEFT);
        }
        // After the last line, from t = 6000, a blinking underscore cursor follows it, but only if
        // another row still fits.
        if (linesVisible > BOOT_LINES.length && (t / 500) % 2 == 0 && y < s.h - lh) {
            s.text(Scene.LED, "_", 1, y, 0.55F * fs, 0xC0C0C0, 10F, Scene.Align.LEFT);
        }
    }

    // ── Centred logo ───────────────────────────────────────────────────────

    private static void logo(Scene s, long t, LedConfig cfg) {
        // The logo screen shares the blue background colour with the crash and update screens.
        s.rect(0, 0, 100F, s.h, BSOD, 0);
        final float fs = fontScale(s);
        s.text(Scene.UI, cfg.brand, 0, s.h * 0.4F, 1F * fs, 0xFFFFFF, 100F, Scene.Align.CENTER);
        // "busy" spinner of dots
        s.text(Scene.UI, spinner(t), 0, s.h * 0.4F + 12 * fs, 0.9F * fs, 0xFFFFFF, 100F, Scene.Align.CENTER);
    }

    // ── Blue screen with progress percentage ───────────────────────────────

    private static void crash(Scene s, long t) {
        s.rect(0, 0, 100F, s.h, BSOD, 0);
        final float fs = fontScale(s);
        final float sad = 2.6F * fs;
        s.text(Scene.UI, ":(", 3, 1, sad, 0xFFFFFF, 100F, Scene.Align.LEFT);

        final float ts = 0.6F * fs;
        // Body text starts below the sad face, whose height is its scale times 9.
        float y = 1 + sad * 9 + 2 * fs;
        for (String para : Scene.wrap(Scene.UI, Strings.get("crash.body"), 94F, ts)) {
            s.text(Scene.UI, para, 3, y, ts, 0xFFFFFF, 94F, Scene.Align.LEFT);
            y += ts * 9;
        }
        // percentage ticker: linger in phases so it reads like real progress
        final long sec = t / 1000;
        // The percentage rises 3 per second for the first 12 s, reaching 33. It then holds at 37
        // until second 40 and climbs 7 per second to 100 at second 49. Inside the 8 s bootloop
        // phase it only reaches 21.
        final int pct = sec < 12 ? (int) (sec * 3) : sec < 40 ? 37 : (int) Math.min(100, 37 + (sec - 40) * 7);
        y += 3 * fs;
        s.text(Scene.UI, Strings.get("crash.percent", pct), 3, y, ts * 1.3F, 0xFFFFFF, 94F, Scene.Align.LEFT);
        y += ts * 12 + 3 * fs;
        s.text(Scene.UI, Strings.get("crash.stop"), 3, y, ts * 0.7F, 0xFFFFFF, 94F, Scene.Align.LEFT);
        s.text(Scene.UI, Strings.get("crash.failed", Strings.pattern("{brandShort}").toLowerCase(Locale.ROOT) + "_subway.sys"),
                3, y + ts * 7, ts * 0.7F, 0xFFFFFF, 94F, Scene.Align.LEFT);
    }

    // ── Update screen ──────────────────────────────────────────────────────

    private static void update(Scene s, long t) {
        s.rect(0, 0, 100F, s.h, BSOD, 0);
        final float fs = 0.7F * fontScale(s);
        final float h = s.h;
        // The percentage rises by one each minute from 37 and wraps back after 96.
        final int pct = (int) (37 + (t / 60000) % 60);
        s.text(Scene.UI, spinner(t), 0, h * 0.20F, fs * 1.5F, 0xFFFFFF, 100F, Scene.Align.CENTER);
        s.text(Scene.UI, Strings.get("update.working"), 0, h * 0.45F, fs, 0xFFFFFF, 96F, Scene.Align.CENTER);
        s.text(Scene.UI, Strings.get("update.percent", pct), 0, h * 0.45F + 10 * fs, fs, 0xFFFFFF, 96F, Scene.Align.CENTER);
        s.text(Scene.UI, Strings.get("update.dontturnoff"), 0, h * 0.45F + 22 * fs, fs * 0.9F, 0xFFFFFF, 96F, Scene.Align.CENTER);
        s.text(Scene.UI, Strings.get("update.restart"), 0, h - 9 * fs - 2, fs * 0.65F, 0xFFFFFF, 96F, Scene.Align.CENTER);
    }

    // ── Login / lock screen ────────────────────────────────────────────────

    private static final ResourceLocation LOGIN_BG = ResourceLocation.fromNamespaceAndPath("welnolia", "textures/pids/login_bg.png");
    /**
     * Both login textures are resolved in the welnolia namespace and drawn stretched to the given
     * boxes.
     */
    private static final ResourceLocation AVATAR = ResourceLocation.fromNamespaceAndPath("welnolia", "textures/pids/avatar.png");

    private static void login(Scene s, long t) {
        final float fs = fontScale(s);
        final float h = s.h;
        // background image stretched over the panel
        s.image(LOGIN_BG, 0, 0, 100F, h, 0xFFFFFFFF, 0);
        // avatar image, kept square
        final float a = 18F * fs;
        // The avatar is centred horizontally at 12% of the height, and the text below is placed
        // relative to its size.
        s.image(AVATAR, 50 - a / 2, h * 0.12F, a, a, 0xFFFFFFFF, 1);
        // user name
        s.text(Scene.UI, Strings.get("login.user"), 0, h * 0.12F + a + 2, 0.75F * fs, 0xFFFFFF, 100F, Scene.Align.CENTER);
        // password field
        final float fw = 44F * fs + 4, fh = 7 * fs;
        final float fy = h * 0.12F + a + 12 * fs;
        s.rect(50 - fw / 2, fy, fw, fh, 0xFFF3F3F3, 1);
        s.rect(50 - fw / 2, fy + fh - 0.6F, fw, 0.6F, BSOD, 2);
        // Masked characters grow by one every 700 ms, from 0 to 8, repeating every 6300 ms. At 0
        // the greyed placeholder is shown instead.
        final int dots = (int) ((t / 700) % 9);
        final boolean cursor = (t / 500) % 2 == 0;
        // The cursor blinks every 500 ms and is placed before the placeholder but after the typed
        // dots.
        s.text(Scene.UI, dots == 0 ? (cursor ? "|" : "") + " " + Strings.get("login.password") : "●".repeat(dots) + (cursor ? "|" : ""),
                50 - fw / 2 + 2, fy + fh * 0.15F, 0.55F * fs, dots == 0 ? 0x808080 : 0x303030, fw - 4, Scene.Align.LEFT);
        // every third cycle the password is rejected
        if ((t / 6300) % 3 == 2) {
            // The wrong-password line shows during the third of every three typing cycles, from
            // 12.6 s to 18.9 s of each 18.9 s span.
            s.text(Scene.UI, Strings.get("login.wrong"), 0, fy + fh + 2, 0.45F * fs, 0xFFFFFF, 96F, Scene.Align.CENTER);
        }
        // wall-clock time and the date, like a real lock screen; Polish day
        // and month names when the language is Polish, English otherwise
        final LocalDateTime clock = LocalDateTime.now();
        s.text(Scene.UI, clock.format(DateTimeFormatter.ofPattern("HH:mm")), 0, h - 12 * fs, 0.9F * fs, 0xFFFFFF, 98F, Scene.Align.RIGHT);
        // The language setting is compared ignoring case, so "PL" also selects Polish day and
        // month names.
        final DateTimeFormatter dateFormat = "pl".equalsIgnoreCase(LedConfig.INSTANCE.language)
                ? DateTimeFormatter.ofPattern("EEEE, d MMMM", new Locale("pl"))
                : DateTimeFormatter.ofPattern("EEEE, d MMMM", Locale.ENGLISH);
        s.text(Scene.UI, clock.format(dateFormat), 0, h - 4.5F * fs, 0.4F * fs, 0xFFFFFF, 98F, Scene.Align.RIGHT);

        s.text(Scene.UI, Strings.get("login.lang"), 2, h - 5 * fs, 0.45F * fs, 0xFFFFFF, 20F, Scene.Align.LEFT);
    }

    private static String spinner(long t) {
        // eight-dot busy wheel
        final int i = (int) ((t / 120) % 8);
        final StringBuilder sb = new StringBuilder();
        // Two neighbouring dots out of eight are filled, moving one step every 120 ms. When i is
        // 7, the wrap lights dots 7 and 0.
        for (int k = 0; k < 8; k++) sb.append(k == i || k == (i + 1) % 8 ? "●" : "·");
        return sb.toString();
    }
}
