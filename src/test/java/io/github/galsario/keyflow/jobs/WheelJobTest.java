/*
 * Runs one game through each way of using the wheel: the quick slot, hover and release, left and
 * right clicks on slots and the centre, and Escape. The saved state puts inventory in slot 0, chat
 * in slot 1 as the quick slot, jump in slot 4, and a "time set day" command in slot 2. Click
 * points sit 80 px out from the centre, as the class comment gives them. open asserts a
 * WheelScreen appears after pressing the key, and release lets go and ticks once.
 */
package io.github.galsario.keyflow.jobs;

import static io.github.galsario.keyflow.jobs.JobGame.OPEN;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE;

import io.github.galsario.keyflow.TestGame;
import io.github.galsario.keyflow.ui.WheelScreen;
import io.github.galsario.keyflow.ui.WheelSetupScreen;

import java.io.IOException;
import java.util.List;

import net.minecraft.class_310;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.GameHost;

/// The wheel of 8 slots is centred at (427, 240) with radius 112; 80 px out from the centre lie slot 0 at
/// (427, 160), slot 2 at (507, 240) and slot 4 at (427, 320).
class WheelJobTest {
    private static class_310 client;

    @BeforeAll
    static void start() throws IOException {
        client = JobGame.start(WheelJobTest.class, """
                {"onboardingSeen": true, "wheelQuickSlot": 1,
                 "wheelSlots": ["keyflow:key/key.inventory", "keyflow:key/key.chat", "", "",
                                "keyflow:key/key.jump", "", "", ""],
                 "wheelCommands": {"2": {"name": "Day", "command": "time set day"}}}""",
                "{\"showVanillaActions\": false}"); // left out of the palette, still run from the wheel
        GameHost.joinWorld();
    }

    @AfterAll
    static void stop() {
        GameHost.stop();
    }

    private static void open() {
        GameHost.pressKey(OPEN);
        GameHost.tick();
        assertInstanceOf(WheelScreen.class, client.field_1755);
    }

    private static void release() {
        GameHost.releaseKey(OPEN);
        GameHost.tick();
    }

    @Test
    void wheel() throws InterruptedException {
        // Opening and releasing without pointing at any slot runs the quick slot, chat, whose
        // field_1661 reads 1 after the next tick.
        open();
        release();
        GameHost.tick();
        assertEquals(1, TestGame.binding("key.chat").field_1661);

        open();
        // Rendering at the centre and then at slot 0's point makes the hover choose inventory,
        // which the release then runs.
        GameHost.render(427, 240);
        GameHost.render(427, 160);
        release();
        GameHost.tick();
        assertEquals(1, TestGame.binding("key.inventory").field_1661);

        open();
        // A left click on the command slot sends the command at once, stored without a leading
        // slash.
        GameHost.click(507, 240, 0);
        assertEquals(List.of("time set day"), client.field_1724.field_3944.sentCommands());
        release();

        open();
        // Jump is in the wheel but can't be run from it; after 120 ms and a tick the wheel is
        // closed and the overlay explains why.
        GameHost.click(427, 320, 0);
        Thread.sleep(120);
        GameHost.tick();
        assertNull(client.field_1755);
        assertEquals("This action can't be run from the wheel", client.field_1705.overlayMessage().getString());
        release();

        open();
        // Button 1 on a command slot opens its editor, checked by simple name; method_1507(null)
        // clears it before the wheel is opened again.
        GameHost.click(507, 240, 1);
        assertEquals("WheelCommandEditorScreen", client.field_1755.getClass().getSimpleName());
        release();
        client.method_1507(null);
        open();
        GameHost.click(427, 160, 1);
        assertInstanceOf(WheelSetupScreen.class, client.field_1755);
        release();
        GameHost.tapKey(GLFW_KEY_ESCAPE);

        open();
        // A left click on the centre opens the setup screen.
        GameHost.click(427, 240, 0);
        assertInstanceOf(WheelSetupScreen.class, client.field_1755);
        release();
        GameHost.tapKey(GLFW_KEY_ESCAPE);

        open();
        // Escape while the key is still held closes the wheel once 120 ms and a tick have passed.
        GameHost.tapKey(GLFW_KEY_ESCAPE);
        Thread.sleep(120);
        GameHost.tick();
        assertNull(client.field_1755);
        release();
    }
}
