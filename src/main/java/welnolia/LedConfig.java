/*
 * Holds the LED display settings as public fields that Gson maps to and from welnolia.json in the
 * config directory, with each field initialiser acting as its default. load replaces the static
 * INSTANCE: it reads the file if one exists, restores the default ads when the list is missing or
 * empty, and writes the result back, or writes the defaults when there is no file. rgb and argb
 * turn hex colour strings into packed ints, with a fallback for bad input.
 */
package welnolia;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.loading.FMLPaths;

public final class LedConfig {

    public String language = "en";

    // Brand names; ads can refer to them as {brand} and {brandShort}.
    public String brand = "Femboy Subway Authority";
    public String brandShort = "FSA";

    // Font id used for LED text.
    public String font = "welnolia:led";

    // Master switches for the LED renderers.
    public boolean ledPids = true;
    public boolean ledProjectors = true;

    // LED colours (hex RGB).
    public String color = "FFB000";
    // Colour used while a train is approaching.
    public String approachColor = "FF3A00";

    // LED projector content. {dest} is replaced by the train's destination.
    public int approachSeconds = 20;
    public String approachMessage = "\u25b6 TRAIN TO {dest} IS APPROACHING \u2013 PLEASE STAND BEHIND THE YELLOW LINE \u25b6";
    public String atPlatformText = "\u25c0\u25c0\u25c0";
    public int scrollMillisPerChar = 140;
    public int cycleSeconds = 5;
    public boolean uppercase = false;

    public String scheduleHeader = ":m: |:train: DESTINATION|:clock: SCHED|IN|STATUS|PL.";
    public String scheduleOnTime = ":ok: on time";
    public String scheduleLate = ":warn: +{min} min";
    public String scheduleEarly = "-{min} min";
    public String scheduleNoData = "timetable";
    public boolean schedulePlatformColumn = false;

    // Adverts shown on the LED displays.
    public int adSeconds = 8;
    public boolean adsShowNextTrains = true;

    // Arrival announcement.
    public float announcementIntroSeconds = 2.2f;
    public String announcementChime = "";

    // Ad style: none | train | metro | sheen | grid | rain | bubbles | pulse.
    public List<Ad> ads = defaultAds();

    public static final class Ad {
        /**
         * Gson builds entries through the no-arg constructor, so any key a JSON ad leaves out
         * keeps these initial values.
         */
        public String title = "", text = "", color = "1E88E5", textColor = "FFFFFF", image = "";
        public int seconds = 0;
        public String style = "none";
        public boolean official = false;
        public Ad() {}
        /**
         * Used only by defaultAds, so textColor, image and seconds keep their field defaults.
         */
        Ad(String title, String text, String color, String style, boolean official) {
            this.title = title; this.text = text; this.color = color; this.style = style; this.official = official;
        }
    }

    /**
     * Builds a fresh list on each call, so every LedConfig and every fallback gets its own mutable
     * list.
     */
    private static List<Ad> defaultAds() {
        final List<Ad> list = new ArrayList<>();
        list.add(new Ad("Mind the gap", "Please stand behind the yellow line while the train is arriving.", "1E88E5", "metro", true));
        list.add(new Ad("Steve's Bakery", "Fresh bread every morning at Central Interchange, exit B. Cake for 3 emeralds.", "8D6E63", "bubbles", false));
        list.add(new Ad("See it. Say it. Sorted.", "Report unattended luggage to staff or use the yellow emergency phone.", "F9A825", "sheen", true));
        list.add(new Ad("Creeper Insurance", "Your house. Your chests. Our problem. Explosions covered from day one.", "2E7D32", "rain", false));
        list.add(new Ad("Monthly pass", "Unlimited travel on all {brandShort} lines. Ask at any ticket office.", "E2001A", "train", true));
        list.add(new Ad("Ender Express", "Same-day deliveries across the overworld. We teleport so you don't have to.", "4527A0", "grid", false));
        list.add(new Ad("Doors close automatically", "Please do not hold the doors. The next train is right behind this one.", "1E88E5", "pulse", true));
        list.add(new Ad("Villager Trading Post", "Hmm. Hmmm! Best prices on enchanted books, now open next to Sea Port station.", "6D4C41", "bubbles", false));
        list.add(new Ad("Ancient City station", "Please keep quiet on the platform. The Warden is on duty.", "263238", "rain", true));
        list.add(new Ad("Redstone & Sons", "Electrical, automation and doors that open when you want them to. Est. 1.5", "B71C1C", "grid", false));
        list.add(new Ad("Diamond Level", "Exactly Y = -59. Mining on the platform is prohibited.", "00838F", "sheen", true));
        list.add(new Ad("Elytra Rentals", "Skip the queue. Fly to work. Fireworks sold separately.", "0277BD", "train", false));
        list.add(new Ad("{brand}", "Deeper than M1.", "E2001A", "metro", true));
        return list;
    }

    /**
     * Reassigned by load, so an object read before a reload keeps the old settings.
     */
    public static LedConfig INSTANCE = new LedConfig();

    public static void load() {
        // With HTML escaping off, characters such as '=' and '<' in ad text are written literally
        // rather than as unicode escapes.
        final Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
        final Path file = FMLPaths.CONFIGDIR.get().resolve("welnolia.json");
        try {
            if (Files.exists(file)) {
                // Keys absent from the file keep their initial values. An empty file makes
                // fromJson return null, and the ads access then throws into the catch, which
                // restores the defaults.
                INSTANCE = gson.fromJson(Files.readString(file), LedConfig.class);
                // An explicit null or empty ads list in the file counts as unset.
                if (INSTANCE.ads == null || INSTANCE.ads.isEmpty()) {
                    INSTANCE.ads = defaultAds();
                }
                // Rewrite so newly added settings show up in the file; a file that can't be
                // rewritten, such as a read-only one, keeps the settings read from it.
                try {
                    Files.writeString(file, gson.toJson(INSTANCE));
                } catch (IOException ignored) {
                }
            } else {
                Files.writeString(file, gson.toJson(INSTANCE));
            }
        } catch (Exception e) {
            // Any read or parse failure, or a failed first write, leaves all defaults.
            INSTANCE = new LedConfig();
        }
    }

    public static int rgb(String hex, int fallback) {
        try {
            // Strips any '#' and parses the string as base 16 into a long, so values above
            // 7FFFFFFF don't overflow, then keeps the low 24 bits. For example, "#FFB000" gives
            // 0xFFB000, and "12345678" gives 0x345678. A null, empty or non-hex string returns the
            // fallback unmasked.
            return (int) (Long.parseLong(hex.replace("#", ""), 16) & 0xFFFFFF);
        } catch (Exception e) {
            return fallback;
        }
    }

    public static int argb(String hex, int fallback) {
        // Forces the alpha to FF, so "FFB000" becomes 0xFFFFB000. A fallback is ORed in the same
        // way, so any alpha bits it carries also end up fully opaque.
        return 0xFF000000 | rgb(hex, fallback);
    }
}
