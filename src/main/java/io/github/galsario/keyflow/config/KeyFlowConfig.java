/*
 * Holds the client overlay settings as static in-memory values and persists them as pretty-printed
 * JSON in keyflow/keyflow-client.json under the Fabric config directory. initialize reads the file
 * once per run and copies each field into its ConfigValue, replacing null enums with defaults,
 * clamping the two scale percentages and masking the custom colour to 24 bits; later calls return
 * at once. SPEC.save snapshots the current values into a new Data object, writes them to a
 * temporary sibling file and then moves that over the real one.
 */
package io.github.galsario.keyflow.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.github.galsario.keyflow.KeyFlow;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Small synchronous config for the Wheel/Palette overlay. Scale values are clamped on load.
 */
public final class KeyFlowConfig {
    /**
     * Palette scale bounds in percent, applied only on load: a stored 30 becomes 40 and 300
     * becomes 200.
     */
    public static final int MIN_PALETTE_SCALE = 40;
    public static final int MAX_PALETTE_SCALE = 200;
    /**
     * Wheel scale bounds in percent, applied the same way on load.
     */
    public static final int MIN_WHEEL_SCALE = 35;
    public static final int MAX_WHEEL_SCALE = 250;

    /**
     * These initial values are the defaults used when no file exists.
     */
    public static final ConfigValue<Boolean> ANIMATIONS = new ConfigValue<>(true);
    public static final ConfigValue<Boolean> USAGE_RANKING = new ConfigValue<>(true);
    public static final ConfigValue<Boolean> SHOW_VANILLA = new ConfigValue<>(true);
    public static final ConfigValue<Boolean> SHOW_UNKNOWN = new ConfigValue<>(true);
    public static final ConfigValue<Boolean> CONFLICT_WARNINGS = new ConfigValue<>(true);
    public static final ConfigValue<Boolean> DEBUG = new ConfigValue<>(false);
    public static final ConfigValue<PalettePosition> PALETTE_POSITION = new ConfigValue<>(PalettePosition.CENTER);
    public static final ConfigValue<Integer> PALETTE_SCALE = new ConfigValue<>(100);
    public static final ConfigValue<Boolean> COMPACT_MODE = new ConfigValue<>(false);
    public static final ConfigValue<AccentTheme> ACCENT_THEME = new ConfigValue<>(AccentTheme.CYAN);
    public static final ConfigValue<Integer> CUSTOM_ACCENT_RGB = new ConfigValue<>(0x78D8C8);
    public static final ConfigValue<OpenBehavior> PALETTE_BEHAVIOR = new ConfigValue<>(OpenBehavior.TOGGLE);
    public static final ConfigValue<OpenBehavior> WHEEL_BEHAVIOR = new ConfigValue<>(OpenBehavior.HOLD);
    public static final ConfigValue<Integer> WHEEL_SCALE = new ConfigValue<>(100);
    public static final ConfigFile SPEC = new ConfigFile();

    /**
     * Plain mutable box: set does no clamping or null check, so ranges hold only for values that
     * came through initialize.
     */
    public static final class ConfigValue<T> {
        private T value;

        private ConfigValue(T value) {
            this.value = value;
        }

        public T get() { return value; }

        public void set(T value) { this.value = value; }
    }

    public static final class ConfigFile {
        /**
         * Synchronized on the ConfigFile instance so two saves never write the same temporary file
         * at once.
         */
        public synchronized void save() {
            // Temporary file keyflow-client.json.tmp sits next to the target, so the move stays
            // within one directory.
            Path temporary = PATH.resolveSibling(PATH.getFileName() + ".tmp");
            try {
                // Creates the keyflow folder on first save.
                Files.createDirectories(PATH.getParent());
                try (Writer writer = Files.newBufferedWriter(temporary)) {
                    // A fresh Data captures every ConfigValue at this moment.
                    GSON.toJson(new Data(), writer);
                }
                try {
                    // An atomic replace keeps readers from seeing a half-written file; if the
                    // filesystem refuses it, a plain replacing move is used instead.
                    Files.move(temporary, PATH, StandardCopyOption.REPLACE_EXISTING,
                            StandardCopyOption.ATOMIC_MOVE);
                } catch (IOException unsupportedAtomicMove) {
                    Files.move(temporary, PATH, StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException error) {
                // Failure is only logged; the in-memory values stay as they are.
                KeyFlow.LOGGER.error("Could not save KeyFlow Fabric config", error);
            }
        }
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir()
            .resolve("keyflow")
            .resolve("keyflow-client.json");
    /**
     * Guards initialize so the file is read at most once per run.
     */
    private static boolean initialized;

    private KeyFlowConfig() {}

    public static synchronized void initialize() {
        if (initialized) return;
        // Set before reading, so a missing or unreadable file is not retried by a later call.
        initialized = true;
        // Without a file the defaults stay and nothing is written here.
        if (!Files.isRegularFile(PATH)) return;
        try (Reader reader = Files.newBufferedReader(PATH)) {
            Data data = GSON.fromJson(reader, Data.class);
            // Gson yields null for an empty file, which also keeps the defaults.
            if (data == null) return;
            ANIMATIONS.set(data.animations);
            USAGE_RANKING.set(data.usageRanking);
            SHOW_VANILLA.set(data.showVanillaActions);
            SHOW_UNKNOWN.set(data.showUnknownActions);
            CONFLICT_WARNINGS.set(data.conflictWarnings);
            DEBUG.set(data.debugMode);
            // Gson maps an unknown enum name to null, so a bad position, accent or behavior string
            // falls back to its default.
            PALETTE_POSITION.set(data.position == null ? PalettePosition.CENTER : data.position);
            PALETTE_SCALE.set(clamp(data.scalePercent, MIN_PALETTE_SCALE, MAX_PALETTE_SCALE));
            COMPACT_MODE.set(data.compactMode);
            ACCENT_THEME.set(data.accent == null ? AccentTheme.CYAN : data.accent);
            // Keeps only the RGB bits, e.g. 0xFF123456 becomes 0x123456.
            CUSTOM_ACCENT_RGB.set(data.customAccentRgb & 0xFFFFFF);
            PALETTE_BEHAVIOR.set(data.paletteBehavior == null ? OpenBehavior.TOGGLE : data.paletteBehavior);
            WHEEL_BEHAVIOR.set(data.wheelBehavior == null ? OpenBehavior.HOLD : data.wheelBehavior);
            WHEEL_SCALE.set(clamp(data.wheelScalePercent, MIN_WHEEL_SCALE, MAX_WHEEL_SCALE));
        } catch (RuntimeException | IOException error) {
            KeyFlow.LOGGER.warn("Could not load KeyFlow Fabric config", error);
        }
    }

    private static int clamp(int value, int minimum, int maximum) {
        // Example: clamp(20, 35, 250) gives max(35, min(250, 20)) = 35.
        return Math.max(minimum, Math.min(maximum, value));
    }

    /**
     * Field initializers read the current values, so a key missing from the file keeps what is
     * held now, while for save the object is a full snapshot.
     */
    private static final class Data {
        boolean animations = ANIMATIONS.get();
        boolean usageRanking = USAGE_RANKING.get();
        boolean showVanillaActions = SHOW_VANILLA.get();
        boolean showUnknownActions = SHOW_UNKNOWN.get();
        boolean conflictWarnings = CONFLICT_WARNINGS.get();
        boolean debugMode = DEBUG.get();
        PalettePosition position = PALETTE_POSITION.get();
        int scalePercent = PALETTE_SCALE.get();
        boolean compactMode = COMPACT_MODE.get();
        AccentTheme accent = ACCENT_THEME.get();
        int customAccentRgb = CUSTOM_ACCENT_RGB.get();
        OpenBehavior paletteBehavior = PALETTE_BEHAVIOR.get();
        OpenBehavior wheelBehavior = WHEEL_BEHAVIOR.get();
        int wheelScalePercent = WHEEL_SCALE.get();
    }
}
