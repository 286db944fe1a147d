/*
 * Edits the wheel through the setup screen with mouse, keyboard and sliders, checking the
 * WheelModel after each step. At the end it checks the saved user-state.json and
 * keyfow-client.json. The class comment's points are used for clicks: slot 5 of 8 at (188, 260),
 * slot 0 at (237, 140), and (400, 82) inside the search field. Each step builds on the selection
 * and slots left by the one before.
 */
package io.github.galsario.keyflow.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER;

import com.google.gson.JsonObject;

import io.github.galsario.keyflow.TestGame;
import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.config.KeyFlowConfig;
import io.github.galsario.keyflow.ui.PaletteScreen;
import io.github.galsario.keyflow.wheel.WheelModel;

import java.io.IOException;

import net.minecraft.class_310;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.GameHost;

/// The setup screen's preview wheel is centred at (237, 210) with radius 94: slot 0 of any count is at
/// (237, 140), slot 5 of 8 at (188, 260); its search field is at (396, 75).
class WheelSetupJobTest {
    private static class_310 client;

    @BeforeAll
    static void start() throws IOException {
        client = JobGame.start(WheelSetupJobTest.class, JobGame.SEEN, null);
        GameHost.joinWorld();
    }

    @AfterAll
    static void stop() {
        GameHost.stop();
    }

    @Test
    void wheelSetup() throws IOException {
        WheelModel wheel = KeyFlowClient.get().wheel();
        KeyFlowClient.get().openWheelSetup(null, null);
        // Selecting slot 5 and then searching "drop" assigns that action to slot 5 on Enter.
        GameHost.click(188, 260, 0);
        GameHost.click(400, 82, 0);
        GameHost.type("drop");
        GameHost.tapKey(GLFW_KEY_ENTER);
        assertEquals("keyflow:key/key.drop", wheel.slot(5).actionId());

        // Move Right shifts the selected action one slot on, leaving 5 empty and putting drop in
        // 6, which stays selected.
        TestGame.click("Move Right");
        assertTrue(wheel.slot(5).empty());
        assertEquals("keyflow:key/key.drop", wheel.slot(6).actionId());
        // The quick-slot button sets the selected slot 6 as quick slot.
        TestGame.click("Quick slot: off");
        assertEquals(6, wheel.quickSlotIndex());

        // Slider at 0 gives 8 slots and at the middle gives 10; the label still reads "Slots: 8"
        // because the lookup happens before the label is rebuilt.
        JobGame.slide("Slots: 8", 0);
        assertEquals(8, wheel.slotCount());
        JobGame.slide("Slots: 8", 0.5);
        assertEquals(10, wheel.slotCount());
        // Removing the still-selected slot 6 also clears the quick slot, which pointed at it, back
        // to -1.
        TestGame.click("Remove");
        assertTrue(wheel.slot(6).empty());
        assertEquals(-1, wheel.quickSlotIndex());

        GameHost.click(237, 140, 0);
        TestGame.click("Command");
        // The typed leading slash is dropped; the command is stored as "time set day".
        GameHost.type("/time set day");
        GameHost.tapKey(GLFW_KEY_ENTER);
        assertEquals("time set day", wheel.slot(0).command().command);

        // The wheel size slider at its right end gives 250.
        JobGame.slide("Wheel size: 100%", 1);
        assertEquals(250, KeyFlowConfig.WHEEL_SCALE.get());
        TestGame.click("Palette");
        assertInstanceOf(PaletteScreen.class, client.field_1755);

        JsonObject state = JobGame.json(WheelSetupJobTest.class, "user-state.json");
        assertEquals(10, state.getAsJsonArray("wheelSlots").size());
        assertEquals("time set day", state.getAsJsonObject("wheelCommands").getAsJsonObject("0")
                .get("command").getAsString());
        assertEquals("PALETTE", state.get("openView").getAsString());
        assertEquals(250, JobGame.json(WheelSetupJobTest.class, "keyflow-client.json")
                .get("wheelScalePercent").getAsInt());
    }
}
