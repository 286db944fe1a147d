/*
 * Checks that a user-state file that can't be parsed gives a fresh default state. Both a truncated
 * JSON object and an empty file are tried, at the same path. Either must load with the wheel as
 * open view, no favorites and a quick slot of -1.
 */
package io.github.galsario.keyflow.persistence;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.galsario.keyflow.TestGame;
import io.github.galsario.keyflow.model.OpenView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class UserStateStoreTest {
    private final Path dir = TestGame.configDir(UserStateStoreTest.class);

    @Test
    void badFileGivesFreshState() throws IOException {
        Files.createDirectories(dir);
        for (String content : List.of("{ broken", "")) {
            Path file = dir.resolve("bad.json");
            Files.writeString(file, content);
            UserState state = new UserStateStore(file).state();
            assertEquals(OpenView.WHEEL, state.openView);
            assertTrue(state.favorites.isEmpty());
            assertEquals(-1, state.wheelQuickSlot);
        }
    }
}
