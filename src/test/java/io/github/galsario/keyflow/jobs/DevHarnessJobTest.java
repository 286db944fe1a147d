/*
 * Starts the game with the development flag set and checks that the built-in executor and UI
 * harnesses ran during startup and the first tick, and that each reported success on the error
 * stream. The index must not be empty, and no screen may be left open.
 */
package io.github.galsario.keyflow.jobs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.galsario.keyflow.TestGame;
import io.github.galsario.keyflow.client.KeyFlowClient;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.GameHost;

class DevHarnessJobTest {
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();

    @BeforeAll
    static void start() {
        // The development flag is set before the client starts so that startup runs the harnesses.
        System.setProperty("fabric.development", "true");
        PrintStream err = System.err;
        // Error output goes into LOG during startup and one tick, then the old stream is restored
        // and LOG is echoed to it so the output is still visible.
        System.setErr(new PrintStream(LOG, true));
        try {
            TestGame.start(DevHarnessJobTest.class);
            GameHost.tick();
        } finally {
            System.setErr(err);
            err.print(LOG);
        }
    }

    @AfterAll
    static void stop() {
        GameHost.stop();
    }

    @Test
    void devHarnesses() {
        assertTrue(LOG.toString().contains("KeyFlow dev executor harness passed"), LOG::toString);
        assertTrue(LOG.toString().contains("KeyFlow dev UI harness passed"), LOG::toString);
        // The harnesses leave a filled index and no screen open behind them.
        assertFalse(KeyFlowClient.get().index().entries().isEmpty());
        assertNull(GameHost.client().field_1755);
    }
}
