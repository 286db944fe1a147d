/*
 * Exercises the public API end to end in a started game joined to a world. Two custom actions are
 * registered, found through search and run from the palette, and then one is unregistered. Both
 * actions change one shared counter: launch increments it and dock would decrement it. So the
 * counter's value shows which runs actually happened.
 */
package io.github.galsario.keyflow.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.galsario.keyflow.TestGame;
import io.github.galsario.keyflow.api.CustomAction;
import io.github.galsario.keyflow.api.KeyFlowApi;
import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.model.ActionEntry;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.GameHost;

class ApiJobTest {
    private static class_310 client;

    @BeforeAll
    static void start() {
        client = TestGame.start(ApiJobTest.class);
        GameHost.joinWorld();
    }

    @AfterAll
    static void stop() {
        GameHost.stop();
    }

    /**
     * Builds a custom action under the othermod namespace whose title is literal text and whose
     * availability is fixed when the action is built; the remaining arguments are empty lists or
     * null.
     */
    private static CustomAction action(String path, String title, boolean available, Runnable run) {
        return new CustomAction(class_2960.method_60655("othermod", path), () -> class_2561.method_43470(title),
                () -> class_2561.method_43473(), "Other", "othermod", List.of(), List.of(), () -> available, null, run, null, null);
    }

    private static List<String> found(String query) {
        return KeyFlowClient.get().search(query, 10).stream().map(ActionEntry::id).toList();
    }

    /**
     * Opens the palette with the query, taps key 257 and ticks once, so an action queued from the
     * palette gets the tick it needs to run.
     */
    private static void runFromPalette(String query) {
        KeyFlowClient.get().openPalette(null, query);
        GameHost.tapKey(257);
        GameHost.tick();
    }

    @Test
    void publicApi() {
        AtomicInteger launches = new AtomicInteger();
        KeyFlowApi.register(action("launch", "Launch Rocket", true, launches::incrementAndGet));
        KeyFlowApi.register(action("dock", "Dock Rocket", false, launches::decrementAndGet));
        assertEquals("othermod:launch", found("launch rocket").get(0));

        runFromPalette("launch rocket");
        assertEquals(1, launches.get());
        // Dock is registered as unavailable, so its decrement never runs and the count stays 1,
        // while the overlay shows the refusal text.
        runFromPalette("dock rocket");
        assertEquals(1, launches.get());
        assertEquals("This action is not available right now", client.field_1705.overlayMessage().getString());

        // After unregistering, the action is gone from both the search results and the index.
        assertTrue(KeyFlowApi.unregister(class_2960.method_60655("othermod", "launch")));
        assertFalse(found("launch rocket").contains("othermod:launch"));
        assertNull(KeyFlowClient.get().index().get("othermod:launch"));
    }
}
