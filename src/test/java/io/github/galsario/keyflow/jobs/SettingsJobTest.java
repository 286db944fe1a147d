/*
 * Checks the settings screen two ways: as the Mod Menu config factory and from the palette's
 * settings button. The test changes each option through its widget, then reads back
 * keyflow-client.json, user-state.json and options.txt. It then opens the palette with the new
 * key, where the new size and position move the settings button. The setup starts with the SEEN
 * state and no client config, and joins a world once for the single test.
 */
package io.github.galsario.keyflow.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_G;

import com.google.gson.JsonObject;
import com.terraformersmc.modmenu.api.ModMenuApi;

import io.github.galsario.keyflow.TestGame;
import io.github.galsario.keyflow.ui.ConfigScreen;
import io.github.galsario.keyflow.ui.PaletteScreen;

import java.io.IOException;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.GameHost;

/// The palette's settings button is at (630, 116) at the default size and position; at size 40 and the top
/// position the panel is 220x180 at (317, 102), so the button moves to (505, 110).
class SettingsJobTest {
    private static class_310 client;

    @BeforeAll
    static void start() throws IOException {
        client = JobGame.start(SettingsJobTest.class, JobGame.SEEN, null);
        GameHost.joinWorld();
    }

    @AfterAll
    static void stop() {
        GameHost.stop();
    }

    @Test
    void settings() throws IOException {
        // Takes the first "modmenu" entrypoint; create(null) passes no parent screen, so a
        // ConfigScreen must build without one.
        ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        assertInstanceOf(ConfigScreen.class, modMenu.getModConfigScreenFactory().create(null));
        JobGame.palette("");
        // (639, 125) is 9 px right of and below the settings button's corner at (630, 116) in the
        // default layout.
        GameHost.click(639, 125, 0);
        assertInstanceOf(ConfigScreen.class, client.field_1755);

        // One click moves the open view off Wheel; the saved openView is PALETTE, which is why the
        // new key later opens a PaletteScreen.
        TestGame.click("Open view: Wheel");
        // Clicking the ON label turns vanilla actions off, as showVanillaActions false confirms
        // below.
        TestGame.click("Vanilla actions: ON");
        // The slider at its left end gives scalePercent 40, the size the class comment's 220x180
        // panel is measured at.
        JobGame.slide("Palette size: 100%", 0);
        // A single click on Center advances the position to TOP_CENTER.
        TestGame.click("Position: Center");
        TestGame.click("Accent: Cyan");
        TestGame.click("Gold");
        TestGame.click("Done");
        // Clicking the open-key button and then tapping G rebinds it, which options.txt records as
        // key.keyboard.g.
        TestGame.click("Open key: Left Alt");
        GameHost.tapKey(GLFW_KEY_G);
        TestGame.click("Done");
        assertInstanceOf(PaletteScreen.class, client.field_1755);
        GameHost.tapKey(GLFW_KEY_ESCAPE);

        JsonObject config = JobGame.json(SettingsJobTest.class, "keyflow-client.json");
        assertFalse(config.get("showVanillaActions").getAsBoolean());
        assertEquals(40, config.get("scalePercent").getAsInt());
        assertEquals("TOP_CENTER", config.get("position").getAsString());
        assertEquals("GOLD", config.get("accent").getAsString());
        assertEquals("PALETTE", JobGame.json(SettingsJobTest.class, "user-state.json").get("openView").getAsString());
        assertTrue(JobGame.options(SettingsJobTest.class).contains("key_key.keyflow.open:key.keyboard.g"));

        GameHost.tapKey(GLFW_KEY_G);
        GameHost.tick();
        assertInstanceOf(PaletteScreen.class, client.field_1755);
        // The narration names the palette and its result count.
        assertEquals("KeyFlow palette, 1 results", JobGame.narration());
        // (514, 119) is the same 9 px offset from the moved button's corner at (505, 110).
        GameHost.click(514, 119, 0);
        assertInstanceOf(ConfigScreen.class, client.field_1755);
    }
}
