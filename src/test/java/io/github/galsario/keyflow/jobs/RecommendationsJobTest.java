/*
 * Drives one game session through a pack profile's recommended bindings, from the prompt to the
 * saved result. The setup writes a user state with onboarding seen and a pack profile with eleven
 * recommendations before the host starts. The test joins a world and waits for the prompt. It
 * clicks through the review list, then applies all and checks the binding, options.txt and
 * user-state.json. It finally rebinds a key and rejoins to check the prompt stays away.
 */
package io.github.galsario.keyflow.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.galsario.keyflow.TestGame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.GameHost;

class RecommendationsJobTest {
    private static final Path DIR = TestGame.gameDir(RecommendationsJobTest.class);
    private static class_310 client;

    @BeforeAll
    static void start() throws IOException {
        // Starts from an empty game directory so files left by an earlier run can't change what
        // the host reads when it starts.
        TestGame.emptyGameDir(RecommendationsJobTest.class);
        Path config = Files.createDirectories(DIR.resolve("config/keyflow"));
        Files.writeString(config.resolve("user-state.json"), "{\"onboardingSeen\": true}");
        // Eleven recommendations, sorted by id: the last one, a chord, is past the review list's ten rows
        StringBuilder hotbar = new StringBuilder();
        // Each entry begins with ", " so it can be spliced after the advancements entry; slots 1
        // to 9 map to keypad 1 to 9, giving eleven entries with advancements and swapoffhand.
        for (int slot = 1; slot <= 9; slot++) {
            hotbar.append(", \"keyflow:key/key.hotbar.").append(slot).append("\": \"NONE+key.keyboard.keypad.").append(slot).append('"');
        }
        Files.writeString(config.resolve("pack-profile.json"), "{\"profileId\": \"pack\", \"profileVersion\": 3,"
                + " \"recommendedBindings\": {\"keyflow:key/key.advancements\": \"NONE+key.keyboard.j\"" + hotbar
                + ", \"keyflow:key/key.swapoffhand\": \"CONTROL+key.keyboard.k\"}}");
        client = GameHost.start();
    }

    @AfterAll
    static void stop() {
        GameHost.stop();
    }

    @Test
    void packRecommendations() throws IOException {
        GameHost.joinWorld();
        GameHost.tick(39);
        // Through 39 ticks after joining, field_1755 stays null; the Review button is only there
        // after the 40th tick.
        assertNull(client.field_1755);
        GameHost.tick();
        TestGame.click("Review");
        // The strip below the tenth row draws no row: a click there selects nothing
        GameHost.click(427, 394, 0);
        // Looking up the button by its label with a count of 0 confirms the click below the rows
        // selected nothing.
        TestGame.widget("Apply Selected (0)");
        TestGame.click("Back");
        TestGame.click("Apply All");

        assertNull(client.field_1755);
        assertEquals("key.keyboard.j", TestGame.binding("key.advancements").field_1655.method_1441());
        assertTrue(Files.readString(DIR.resolve("options.txt")).contains("key_key.advancements:key.keyboard.j"));
        String state = Files.readString(DIR.resolve("config/keyflow/user-state.json"));
        // The decision is keyed by profile id and version joined with "@", here "pack" and 3.
        assertTrue(state.contains("\"pack@3\": \"APPLIED\""));
        assertTrue(state.contains("\"keyflow:key/key.swapoffhand\": \"CONTROL+key.keyboard.k\""));

        // Moving advancements away from its recommended key and rejoining checks that the recorded
        // pack@3 decision keeps the prompt from returning, even though a binding now differs
        // again.
        TestGame.binding("key.advancements").method_1422(class_3675.method_15981("key.keyboard.l"));
        GameHost.leaveWorld();
        GameHost.joinWorld();
        GameHost.tick(40);
        assertNull(client.field_1755);
    }
}
