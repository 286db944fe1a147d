/*
 * Starts the game with a client config that hides unknown actions and sets the wheel scale to 180,
 * then checks that both values and the open key's registration took effect. The tests then drive
 * the open key through press, release and tap. They cover holding in and out of a world, losing
 * focus and an existing screen. They also cover the palette open view and toggle behaviour. hold
 * and release each change the key's state and then run one tick, so each assertion sees the state
 * after the game has reacted.
 */
package io.github.galsario.keyflow.jobs;

import static io.github.galsario.keyflow.jobs.JobGame.OPEN;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import io.github.galsario.keyflow.TestGame;
import io.github.galsario.keyflow.client.ClientModEvents;
import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.config.KeyFlowConfig;
import io.github.galsario.keyflow.config.OpenBehavior;
import io.github.galsario.keyflow.model.OpenView;
import io.github.galsario.keyflow.ui.ConfigScreen;
import io.github.galsario.keyflow.ui.PaletteScreen;
import io.github.galsario.keyflow.ui.WheelScreen;

import java.io.IOException;

import net.minecraft.class_310;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.GameHost;

class StartAndOpenKeyTest {
    private static class_310 client;

    @BeforeAll
    static void start() throws IOException {
        client = JobGame.start(StartAndOpenKeyTest.class, JobGame.SEEN,
                "{\"showUnknownActions\": false, \"wheelScalePercent\": 180}");
    }

    @AfterAll
    static void stop() {
        GameHost.stop();
    }

    private static void hold() {
        GameHost.pressKey(OPEN);
        GameHost.tick();
    }

    private static void release() {
        GameHost.releaseKey(OPEN);
        GameHost.tick();
    }

    @Test
    void modStart() {
        assertFalse(KeyFlowConfig.SHOW_UNKNOWN.get());
        assertEquals(180, KeyFlowConfig.WHEEL_SCALE.get());
        // assertSame requires the binding registered as key.keyflow.open to be the very object
        // held in ClientModEvents.OPEN, not an equal copy.
        assertSame(ClientModEvents.OPEN, TestGame.binding("key.keyflow.open"));
        assertEquals(OPEN, ClientModEvents.OPEN.method_1429().method_1444());

        GameHost.joinWorld();
        hold();
        assertInstanceOf(WheelScreen.class, client.field_1755);
        release();
        assertNull(client.field_1755);
    }

    @Test
    void openKey() throws InterruptedException {
        // Outside a world, holding the key opens nothing.
        GameHost.leaveWorld();
        hold();
        assertNull(client.field_1755);
        release();

        GameHost.joinWorld();
        hold();
        assertInstanceOf(WheelScreen.class, client.field_1755);
        release();
        assertNull(client.field_1755);

        hold();
        // Losing window focus while the wheel is held closes it on the next tick, even though the
        // key is never released.
        GameHost.setFocused(false);
        GameHost.tick();
        assertNull(client.field_1755);
        GameHost.setFocused(true);
        release();

        // A screen already showing is kept: holding the key leaves the ConfigScreen in place.
        client.method_1507(new ConfigScreen(null));
        hold();
        assertInstanceOf(ConfigScreen.class, client.field_1755);
        release();
        client.method_1507(null);
        // With view WHEEL and behaviour HOLD, a tap leaves no screen, since the wheel lives only
        // while the key is down.
        GameHost.tapKey(OPEN);
        GameHost.tick();
        assertNull(client.field_1755);

        // In PALETTE view a tap opens a PaletteScreen that stays, and holding the key again closes
        // it.
        KeyFlowClient.get().wheel().setOpenView(OpenView.PALETTE);
        GameHost.tapKey(OPEN);
        GameHost.tick();
        assertInstanceOf(PaletteScreen.class, client.field_1755);
        hold();
        assertNull(client.field_1755);
        release();

        KeyFlowClient.get().wheel().setOpenView(OpenView.WHEEL);
        // The finally block puts HOLD back so the changed static setting can't leak into other
        // tests sharing this game.
        KeyFlowConfig.WHEEL_BEHAVIOR.set(OpenBehavior.TOGGLE);
        try {
            GameHost.tapKey(OPEN);
            GameHost.tick();
            assertInstanceOf(WheelScreen.class, client.field_1755);
            hold();
            // In TOGGLE mode a hold of 120 ms followed by a tick closes the wheel that the tap
            // opened.
            Thread.sleep(120);
            GameHost.tick();
            assertNull(client.field_1755);
            release();
        } finally {
            KeyFlowConfig.WHEEL_BEHAVIOR.set(OpenBehavior.HOLD);
        }
    }
}
