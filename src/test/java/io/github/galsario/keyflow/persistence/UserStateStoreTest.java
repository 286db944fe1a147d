package io.github.galsario.keyflow.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.galsario.keyflow.TestGame;
import io.github.galsario.keyflow.model.OpenView;
import io.github.galsario.keyflow.wheel.WheelCommand;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class UserStateStoreTest {
    private final Path dir = TestGame.configDir(UserStateStoreTest.class);

    @Test
    void badFileGivesFreshState() throws IOException {
        Files.createDirectories(dir);
        for (String content : List.of("{ broken", "", "[1, 2]")) {
            Path file = dir.resolve("bad.json");
            Files.writeString(file, content);
            UserState state = new UserStateStore(file).state();
            assertEquals(OpenView.WHEEL, state.openView);
            assertTrue(state.favorites.isEmpty());
            assertEquals(-1, state.wheelQuickSlot);
        }
    }

    @Test
    void savesOnlyWhenDirtyAndLoadsBack() throws IOException {
        Path file = dir.resolve("user-state.json");
        Files.deleteIfExists(file);
        UserStateStore store = new UserStateStore(file);
        UserState state = store.state();
        state.favorites.add("a");
        state.usage.put("a", 3L);
        state.wheelSlots = List.of("a", "");
        state.wheelCommands.put(1, new WheelCommand("Home", "/home"));
        state.openView = OpenView.PALETTE;
        state.onboardingSeen = true;
        store.saveIfDirty();
        assertFalse(Files.exists(file));
        store.markDirty();
        store.saveIfDirty();

        UserState loaded = new UserStateStore(file).state();
        assertEquals(Set.of("a"), loaded.favorites);
        assertEquals(Map.of("a", 3L), loaded.usage);
        assertEquals(List.of("a", ""), loaded.wheelSlots);
        assertEquals("home", loaded.wheelCommands.get(1).command);
        assertEquals(OpenView.PALETTE, loaded.openView);
        assertTrue(loaded.onboardingSeen);
        assertFalse(Files.exists(dir.resolve("user-state.json.tmp")));
    }
}
