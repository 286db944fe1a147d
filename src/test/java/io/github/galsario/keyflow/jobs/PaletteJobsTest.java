/*
 * Covers the palette in one started game joined to a world, with onboarding already seen so no
 * screen interrupts. It tests searching with filters, running actions by number key, Enter, mouse
 * and footer hint, favorites, the details screen, and rebinding from the palette. palette opens an
 * empty palette and types the query. run adds an Enter tap and one tick so that the executor gets
 * the tick it needs to run the chosen action.
 */
package io.github.galsario.keyflow.jobs;

import static io.github.galsario.keyflow.jobs.JobGame.chord;
import static io.github.galsario.keyflow.jobs.JobGame.narration;
import static io.github.galsario.keyflow.jobs.JobGame.palette;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_1;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_DELETE;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_I;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_CONTROL;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_R;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_ALT;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_Z;

import io.github.galsario.keyflow.TestGame;
import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.model.ExecutionMode;
import io.github.galsario.keyflow.ui.DetailsScreen;
import io.github.galsario.keyflow.ui.PaletteScreen;
import io.github.galsario.keyflow.ui.RebindScreen;

import java.io.IOException;

import net.minecraft.class_304;
import net.minecraft.class_310;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.GameHost;

/// Each test uses its own actions, so that usage and favorites of one don't change the ranking another reads.
/// Pixel positions are the default palette's at 854x480: first row y 174-204, footer hints at y 346-365 from
/// x 206 (Enter), 277 (Shift+Enter), 408 (Ctrl+Enter); they are only hit after a render.
class PaletteJobsTest {
    private static class_310 client;

    @BeforeAll
    static void start() throws IOException {
        client = JobGame.start(PaletteJobsTest.class, JobGame.SEEN, null);
        GameHost.joinWorld();
    }

    @AfterAll
    static void stop() {
        GameHost.stop();
    }

    private static void run(String query) {
        palette(query);
        GameHost.tapKey(GLFW_KEY_ENTER);
        GameHost.tick();
    }

    @Test
    void paletteSearch() {
        class_304 command = TestGame.binding("key.command");
        run("open com");
        run("open");
        assertEquals(1, command.field_1661);
        assertEquals(0, TestGame.binding("key.chat").field_1661);

        // Each row pairs a query with the result count the narration must report, e.g. "!bindonly
        // jump" must give 1 result.
        String[][] counts = {{"@keyflow", "1"}, {"@minecraft !unbound", "2"}, {"!bindonly jump", "1"}, {"!conflict", "0"}};
        for (String[] filter : counts) {
            palette(filter[0]);
            // The query is passed as the assertion message so that a failure names the filter that
            // broke.
            assertEquals("KeyFlow palette, " + filter[1] + " results", narration(), filter[0]);
        }
    }

    @Test
    void runAction() {
        // The top result for an empty query is read first so the test knows which mapping key 1
        // should run.
        class_304 first = KeyFlowClient.get().search("", 9).get(0).mapping();
        palette("");
        // Tapping 1 closes the palette at once, but the press only lands on the next tick.
        GameHost.tapKey(GLFW_KEY_1);
        assertNull(client.field_1755);
        GameHost.tick();
        assertEquals(1, first.field_1661);

        class_304 drop = TestGame.binding("key.drop");
        palette("drop");
        // Enter queues the run: the count stays 0 until the tick, and after it the usage count for
        // the drop id reads 1.
        GameHost.tapKey(GLFW_KEY_ENTER);
        assertEquals(0, drop.field_1661);
        GameHost.tick();
        assertEquals(1, drop.field_1661);
        assertEquals(1L, KeyFlowClient.get().state().usage.get("keyflow:key/key.drop"));

        class_304 players = TestGame.binding("key.playerlist");
        // The player list runs as a pulse: after run's tick plus 19 more it is still held, and one
        // tick later it is released, 20 ticks in all.
        run("list players");
        GameHost.tick(19);
        assertTrue(players.method_1434());
        GameHost.tick();
        assertFalse(players.method_1434());

        // Jump is bind-only, so the palette stays open, the overlay explains why, and no press is
        // made.
        run("jump");
        assertInstanceOf(PaletteScreen.class, client.field_1755);
        assertEquals("This action only works from its key; it can't be run from KeyFlow",
                client.field_1705.overlayMessage().getString());
        assertEquals(0, TestGame.binding("key.jump").field_1661);

        palette("swap");
        // Two clicks at y 189, inside the first row's 174-204, run the swap action once the tick
        // comes.
        GameHost.click(300, 189, 0);
        GameHost.click(300, 189, 0);
        GameHost.tick();
        assertEquals(1, TestGame.binding("key.swapOffhand").field_1661);

        palette("cinematic");
        // The render lays out the footer first, since its hints are only hit after a render; x 211
        // falls on the Enter hint from x 206, which runs the first row.
        GameHost.render(0, 0);
        GameHost.click(211, 350, 0);
        GameHost.tick();
        assertEquals(1, TestGame.binding("key.smoothCamera").field_1661);
    }

    @Test
    void favorites() throws IOException {
        String id = "keyflow:key/key.toggleperspective";
        palette("perspective");
        // Right Alt with Enter marks the favorite, and closing the palette writes it to
        // user-state.json as the first favorite.
        chord(GLFW_KEY_RIGHT_ALT, GLFW_KEY_ENTER);
        assertTrue(KeyFlowClient.get().state().favorites.contains(id));
        GameHost.tapKey(GLFW_KEY_ESCAPE);
        assertEquals(id, JobGame.json(PaletteJobsTest.class, "user-state.json")
                .getAsJsonArray("favorites").get(0).getAsString());

        // !favorite now narrows the list to that single action, and "toggle" runs it.
        palette("!favorite");
        assertEquals("KeyFlow palette, 1 results", narration());
        run("toggle");
        assertEquals(1, TestGame.binding("key.togglePerspective").field_1661);

        palette("perspective");
        // Shift+Enter opens the details screen, where the star button clears the favorite again.
        chord(GLFW_KEY_LEFT_SHIFT, GLFW_KEY_ENTER);
        TestGame.click("★");
        assertFalse(KeyFlowClient.get().state().favorites.contains(id));
    }

    @Test
    void actionDetails() throws IOException {
        String id = "keyflow:key/key.socialinteractions";
        palette("social");
        chord(GLFW_KEY_LEFT_SHIFT, GLFW_KEY_ENTER);
        assertInstanceOf(DetailsScreen.class, client.field_1755);

        // Choosing Pulse changes the index entry's mode and stores PULSE under executionOverrides;
        // Default returns it to CLICK.
        TestGame.click("Pulse");
        assertEquals(ExecutionMode.PULSE, KeyFlowClient.get().index().get(id).executionMode());
        assertEquals("PULSE", JobGame.json(PaletteJobsTest.class, "user-state.json")
                .getAsJsonObject("executionOverrides").get(id).getAsString());
        TestGame.click("Default");
        assertEquals(ExecutionMode.CLICK, KeyFlowClient.get().index().get(id).executionMode());

        // Wheel adds the action to the wheel; Rebind opens the rebind screen and Escape returns to
        // details, whose Run closes every screen and presses on the next tick.
        TestGame.click("Wheel");
        assertTrue(KeyFlowClient.get().wheel().contains(id));
        TestGame.click("Rebind");
        assertInstanceOf(RebindScreen.class, client.field_1755);
        GameHost.tapKey(GLFW_KEY_ESCAPE);
        TestGame.click("Run");
        assertNull(client.field_1755);
        GameHost.tick();
        assertEquals(1, TestGame.binding("key.socialInteractions").field_1661);
    }

    @Test
    void rebind() throws IOException {
        class_304 load = TestGame.binding("key.loadToolbarActivator");
        palette("load hotbar");
        // Ctrl+Enter opens the rebind screen for the top result; the next key becomes the binding,
        // is written to options.txt at once, and the palette comes back.
        chord(GLFW_KEY_LEFT_CONTROL, GLFW_KEY_ENTER);
        assertInstanceOf(RebindScreen.class, client.field_1755);
        GameHost.tapKey(GLFW_KEY_I);
        assertInstanceOf(PaletteScreen.class, client.field_1755);
        assertEquals("key.keyboard.i", load.field_1655.method_1441());
        assertTrue(JobGame.options(PaletteJobsTest.class).contains("key_key.loadToolbarActivator:key.keyboard.i"));
        GameHost.tapKey(GLFW_KEY_ESCAPE);
        GameHost.tapKey(GLFW_KEY_I);
        assertEquals(1, load.field_1661);

        palette("");
        // Ctrl+Z in the palette undoes the last rebind, so the binding is back to x.
        chord(GLFW_KEY_LEFT_CONTROL, GLFW_KEY_Z);
        assertEquals("key.keyboard.x", load.field_1655.method_1441());

        palette("load hotbar");
        GameHost.render(0, 0);
        // After a render, x 413 lands on the Ctrl+Enter hint that starts at x 408 and opens the
        // rebind screen; the button 3 click there is stored as key.mouse.4.
        GameHost.click(413, 350, 0);
        GameHost.click(427, 240, 3);
        assertEquals("key.mouse.4", load.field_1655.method_1441());

        palette("load hotbar");
        chord(GLFW_KEY_LEFT_CONTROL, GLFW_KEY_ENTER);
        // Delete on the rebind screen clears the binding, which is saved as key.keyboard.unknown.
        GameHost.tapKey(GLFW_KEY_DELETE);
        assertTrue(load.method_1415());
        assertTrue(JobGame.options(PaletteJobsTest.class).contains("key_key.loadToolbarActivator:key.keyboard.unknown"));

        palette("load hotbar");
        // Holding Ctrl through Enter and then R on the rebind screen sets the bound key back to
        // what method_1429 returns.
        GameHost.pressKey(GLFW_KEY_LEFT_CONTROL);
        GameHost.tapKey(GLFW_KEY_ENTER);
        GameHost.tapKey(GLFW_KEY_R);
        GameHost.releaseKey(GLFW_KEY_LEFT_CONTROL);
        assertEquals(load.method_1429(), load.field_1655);
    }
}
