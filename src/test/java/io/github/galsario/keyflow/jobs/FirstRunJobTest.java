/*
 * Follows first-run onboarding. After joining a world, the onboarding screen opens on the 40th
 * tick and a chat hint is posted. The seen flag is saved to user-state.json by then. The screen
 * does not open again on a later join. If another screen is open when the 40th tick comes, that
 * screen stays.
 */
package io.github.galsario.keyflow.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.galsario.keyflow.TestGame;
import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.ui.ConflictScreen;
import io.github.galsario.keyflow.ui.OnboardingScreen;
import io.github.galsario.keyflow.ui.PaletteScreen;

import java.nio.file.Files;

import net.minecraft.class_310;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

import standin.GameHost;

class FirstRunJobTest {
    private static class_310 client;

    @BeforeAll
    static void start() {
        client = TestGame.start(FirstRunJobTest.class);
    }

    @AfterAll
    static void stop() {
        GameHost.stop();
    }

    @Test
    void firstRun() throws Exception {
        GameHost.joinWorld();
        // After 39 ticks there is no screen and no chat line; the next tick, the 40th, opens the
        // onboarding screen and posts the hint.
        GameHost.tick(39);
        assertNull(client.field_1755);
        assertTrue(client.field_1705.chat().isEmpty());
        GameHost.tick();
        assertInstanceOf(OnboardingScreen.class, client.field_1755);
        assertEquals("KeyFlow: press Left Alt to open it.", client.field_1705.chat().get(0).getString());
        // The seen flag is already written to user-state.json when the screen opens.
        String state = Files.readString(TestGame.configDir(FirstRunJobTest.class).resolve("user-state.json"));
        assertTrue(state.contains("\"onboardingSeen\": true"), state);

        TestGame.click("Open Palette");
        assertInstanceOf(PaletteScreen.class, client.field_1755);
        GameHost.tapKey(GLFW.GLFW_KEY_ESCAPE);
        assertNull(client.field_1755);
        // Rejoining with the flag set leaves no screen after 40 ticks and adds no second chat
        // line.
        GameHost.leaveWorld();
        GameHost.joinWorld();
        GameHost.tick(40);
        assertNull(client.field_1755);
        assertEquals(1, client.field_1705.chat().size());

        // A first run with a screen open at the 40th tick leaves that screen in place
        KeyFlowClient.get().state().onboardingSeen = false;
        GameHost.leaveWorld();
        GameHost.joinWorld();
        client.method_1507(new ConflictScreen(null));
        GameHost.tick(40);
        assertInstanceOf(ConflictScreen.class, client.field_1755);
    }
}
