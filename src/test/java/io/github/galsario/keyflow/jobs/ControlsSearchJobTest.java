/*
 * Checks the search box on the game's key binds screen. Holding one key while tapping another
 * focuses the box, and typing filters the list. The All filter then shows only the two bindings
 * that share a key. A newly opened screen has no text field once a mod with the id written below
 * is visible through the thread's context class loader. listed reads the translation keys of the
 * list's binding rows in display order.
 */
package io.github.galsario.keyflow.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import io.github.galsario.keyflow.TestGame;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_342;
import net.minecraft.class_459;
import net.minecraft.class_6599;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.GameHost;

class ControlsSearchJobTest {
    private static class_310 client;

    @BeforeAll
    static void start() {
        client = TestGame.start(ControlsSearchJobTest.class);
    }

    @AfterAll
    static void stop() {
        GameHost.stop();
    }

    /**
     * Opens a fresh key binds screen on the client's options and returns it as the client's
     * current screen.
     */
    private static class_6599 openKeyBinds() {
        client.method_1507(new class_6599(null, client.field_1690));
        return (class_6599) client.field_1755;
    }

    /**
     * Takes the first list widget among the screen's children and keeps only its rows of the
     * binding entry class, skipping rows of any other class.
     */
    private static List<String> listed(class_6599 screen) {
        class_459 list = (class_459) screen.method_25396().stream().filter(class_459.class::isInstance).findFirst().orElseThrow();
        return list.method_25396().stream().filter(class_459.class_462.class::isInstance)
                .map(entry -> ((class_459.class_462) entry).field_2740.method_1431()).toList();
    }

    @Test
    void controlsSearch() throws Exception {
        TestGame.binding("key.advancements").method_1422(TestGame.binding("key.socialInteractions").field_1655);
        class_304.method_1426();
        class_6599 screen = openKeyBinds();
        class_342 search = (class_342) screen.method_25396().stream().filter(class_342.class::isInstance).findFirst().orElseThrow();

        // Holding key 341 while tapping 70 moves focus to the search box, so the typed text goes
        // there.
        GameHost.pressKey(341);
        GameHost.tapKey(70);
        GameHost.releaseKey(341);
        assertSame(search, screen.method_25399());
        GameHost.type("jump");
        assertEquals(List.of("key.jump"), listed(screen));

        // Four taps of key 259 follow the four typed letters; after All is chosen, only the two
        // bindings set to share a key are listed.
        for (int i = 0; i < 4; i++) GameHost.tapKey(259);
        TestGame.click("All");
        assertEquals(List.of("key.socialInteractions", "key.advancements"), listed(screen));

        // The written fabric.mod.json is placed on a class loader set as the thread's context
        // loader, so the mod lookup made when the screen opens can find that id.
        Path mod = TestGame.gameDir(ControlsSearchJobTest.class).resolve("controlling");
        Files.createDirectories(mod);
        Files.writeString(mod.resolve("fabric.mod.json"), "{\"id\": \"controlling\"}");
        ClassLoader previous = Thread.currentThread().getContextClassLoader();
        try (URLClassLoader withControlling = new URLClassLoader(new URL[]{mod.toUri().toURL()}, previous)) {
            Thread.currentThread().setContextClassLoader(withControlling);
            // With that mod visible, a newly opened key binds screen has no text field among its
            // children.
            assertFalse(openKeyBinds().method_25396().stream().anyMatch(class_342.class::isInstance));
        } finally {
            // The previous loader is restored in finally so that code running later in this thread
            // does not see the extra mod.
            Thread.currentThread().setContextClassLoader(previous);
        }
    }
}
