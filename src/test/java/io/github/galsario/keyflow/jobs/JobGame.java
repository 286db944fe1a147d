package io.github.galsario.keyflow.jobs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.github.galsario.keyflow.TestGame;
import io.github.galsario.keyflow.client.KeyFlowClient;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;
import net.minecraft.class_339;

import standin.GameHost;

/// Game start for the tests of jobs 1-10: `config/keyflow/` files are written before the client starts, and the
/// first run is already seen, so the onboarding screen does not open at the 40th tick in a world.
final class JobGame {
    /**
     * Key code that tests press and release as the open key; modStart checks it matches the
     * default key of the open binding.
     */
    static final int OPEN = 342;
    /**
     * Smallest user state that keeps the onboarding screen shut; it sets nothing else.
     */
    static final String SEEN = "{\"onboardingSeen\": true}";

    private JobGame() {}

    /**
     * The game dir is emptied first so no file from an earlier run is read. Both files are written
     * before GameHost.start(), and a null config leaves keyflow-client.json unwritten.
     */
    static class_310 start(Class<?> test, String userState, String config) throws IOException {
        TestGame.emptyGameDir(test);
        Path keyflow = Files.createDirectories(TestGame.configDir(test));
        Files.writeString(keyflow.resolve("user-state.json"), userState);
        if (config != null) Files.writeString(keyflow.resolve("keyflow-client.json"), config);
        return GameHost.start();
    }

    static JsonObject json(Class<?> test, String file) throws IOException {
        return JsonParser.parseString(Files.readString(TestGame.configDir(test).resolve(file))).getAsJsonObject();
    }

    static String options(Class<?> test) throws IOException {
        return Files.readString(TestGame.gameDir(test).resolve("options.txt"));
    }

    /**
     * The palette opens with an empty query and the text is typed afterwards, so it goes through
     * the search field.
     */
    static void palette(String query) {
        KeyFlowClient.get().openPalette(null, "");
        GameHost.type(query);
    }

    static String narration() {
        // field_1755 must be non-null here, or the call throws.
        return GameHost.client().field_1755.method_25435().getString();
    }

    /**
     * The modifier is held only around the tap, so the screen sees a chord; callers needing two
     * keys under one modifier press it themselves.
     */
    static void chord(int modifier, int key) {
        GameHost.pressKey(modifier);
        GameHost.tapKey(key);
        GameHost.releaseKey(modifier);
    }

    /// Clicks the slider labelled `label` at `fraction` (0 to 1) of its travel.
    static void slide(String label, double fraction) {
        class_339 w = TestGame.widget(label);
        // A 4 px inset at each end keeps fraction 0 and 1 on the track. For example, at x 100 with
        // width 208, fraction 0.5 clicks x 104 + 200 * 0.5 = 204.
        GameHost.click(w.method_46426() + 4 + (w.method_25368() - 8) * fraction, w.method_46427() + w.method_25364() / 2.0, 0);
    }
}
