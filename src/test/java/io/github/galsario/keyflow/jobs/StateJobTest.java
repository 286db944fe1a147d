/*
 * Checks when the user state reaches disk. Toggling a favorite in a world writes nothing yet.
 * Leaving the world writes the favorite, and stopping the host writes a later toggle that undid
 * it.
 */
package io.github.galsario.keyflow.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import io.github.galsario.keyflow.TestGame;
import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.persistence.UserStateStore;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.GameHost;

class StateJobTest {
    private static final String JUMP = "keyflow:key/key.jump";

    @BeforeAll
    static void start() {
        TestGame.start(StateJobTest.class);
    }

    @AfterAll
    static void stop() {
        GameHost.stop();
    }

    @Test
    void stateAndShutdown() {
        Path file = TestGame.configDir(StateJobTest.class).resolve("user-state.json");
        KeyFlowClient client = KeyFlowClient.get();
        GameHost.joinWorld();
        client.toggleFavorite(client.index().get(JUMP));
        // The toggle alone must not create the file; saving waits for a leave or a stop.
        assertFalse(Files.exists(file));

        GameHost.leaveWorld();
        assertEquals(Set.of(JUMP), new UserStateStore(file).state().favorites);

        // Toggling the same action again removes it; only the stop afterwards persists the empty
        // set.
        client.toggleFavorite(client.index().get(JUMP));
        GameHost.stop();
        assertEquals(Set.of(), new UserStateStore(file).state().favorites);
    }
}
