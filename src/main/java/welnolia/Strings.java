/*
 * Keeps an English and a Polish table of display strings, filled once in the static initializer,
 * where each put call stores both translations under one key. get picks the table on every call
 * from the configured language, so a language change takes effect without a reload, and it returns
 * the key itself when the key is absent. The formatting overload passes the looked-up template to
 * String.format, and pattern substitutes brand placeholders from the same configuration.
 */
package welnolia;

import java.util.HashMap;
import java.util.Map;

/** EN + PL PIDS UI strings; the language follows LedConfig. */
public final class Strings {
    private static final Map<String, String> EN = new HashMap<>();
    private static final Map<String, String> PL = new HashMap<>();

    static {
        put("approach.title", "TRAIN APPROACHING", "UWAGA! POCIĄG WJEŻDŻA");
        put("approach.standback", "Please stand behind the yellow line", "Proszę odsunąć się od krawędzi peronu");
        put("approach.in", "in %d s", "za %d s");
        put("approach.now", "now", "teraz");
        put("atplatform.title", "TRAIN AT PLATFORM", "POCIĄG NA PERONIE");
        put("atplatform.boarding", "Boarding — mind the gap", "Wsiadanie — uwaga na odstęp");
        put("cars", "%d cars", "%d wag.");
        put("next", "Next", "Następny");
        put("announcement", "%s ANNOUNCEMENT", "KOMUNIKAT %s");
        put("official", "Official announcement", "Komunikat oficjalny");
        put("departures", "Departures", "Odjazdy");
        put("col.line", "Line", "Linia");
        put("col.dest", "Destination", "Kierunek");
        put("col.plan", "Sched.", "Plan");
        put("col.eta", "In", "Za");
        put("col.delay", "Status", "Status");
        put("col.plat", "Plat.", "Per.");
        put("ontime", "On time", "Planowo");
        put("late", "+%d min", "+%d min");
        put("early", "-%d min", "-%d min");
        put("nodata", "Timetable", "Rozkład");
        put("min", "%d min", "%d min");
        put("sec", "%d s", "%d s");
        put("nosignal", "NO SIGNAL", "BRAK SYGNAŁU");
        // Crash screen (Windows-BSOD parody).
        put("crash.body", "Your display ran into a problem and needs to restart. We're just collecting some error info, and then we'll restart it for you.", "Twój wyświetlacz napotkał problem i musi zostać ponownie uruchomiony. Zbieramy tylko niektóre informacje o błędzie, a następnie uruchomimy go ponownie.");
        // In format templates %% yields a literal percent: get("crash.percent", 40) gives "40%
        // complete".
        put("crash.percent", "%d%% complete", "Ukończono: %d%%");
        put("crash.stop", "Stop code: PIDS_DRIVER_IRQL_NOT_LESS_OR_EQUAL", "Kod zatrzymania: PIDS_DRIVER_IRQL_NOT_LESS_OR_EQUAL");
        put("crash.failed", "What failed: %s", "Co zawiodło: %s");
        // "Installing updates" parody.
        put("update.working", "Working on updates", "Trwa praca nad aktualizacjami");
        put("update.percent", "%d%% complete", "Ukończono: %d%%");
        put("update.dontturnoff", "Don't turn off your computer", "Nie wyłączaj komputera");
        put("update.restart", "Your PC will restart several times", "Komputer uruchomi się ponownie kilka razy");
        // Login screen.
        put("login.user", "PIDS Operator", "Operator PIDS");
        put("login.password", "Password", "Hasło");
        put("login.wrong", "The password is incorrect. Try again.", "Hasło jest niepoprawne. Spróbuj ponownie.");
        put("login.lang", "ENG", "PL");
        // "Program has stopped working" desktop dialog.
        put("desktop.title", "pids_ui.exe", "pids_ui.exe");
        put("desktop.body", "pids_ui.exe has stopped working", "Program pids_ui.exe przestał działać");
        put("desktop.detail", "Windows is checking for a solution to the problem...", "System Windows szuka rozwiązania problemu...");
        put("desktop.close", "Close program", "Zamknij program");
        put("desktop.debug", "Debug", "Debuguj");
        put("desktop.start", "Start", "Start");
    }

    /**
     * Both maps receive each key together, so neither table holds a key the other lacks; a
     * repeated key overwrites both entries.
     */
    private static void put(String key, String en, String pl) {
        EN.put(key, en);
        PL.put(key, pl);
    }

    public static String get(String key) {
        // Only "pl" in any letter case selects Polish; any other value, including null, selects
        // English.
        Map<String, String> map = "pl".equalsIgnoreCase(LedConfig.INSTANCE.language) ? PL : EN;
        String s = map.get(key);
        // A missing key comes back unchanged, so it shows on screen instead of failing.
        return s == null ? key : s;
    }

    public static String get(String key, Object... args) {
        // Arguments fill the template's specifiers in order; a template needing more arguments
        // than given makes String.format throw.
        return String.format(get(key), args);
    }

    /** Returns the template with {brand}/{brandShort} replaced by the configured brand names. */
    public static String pattern(String template) {
        // Every occurrence of each placeholder is replaced; other braces stay as written.
        return template.replace("{brand}", LedConfig.INSTANCE.brand).replace("{brandShort}", LedConfig.INSTANCE.brandShort);
    }
}
