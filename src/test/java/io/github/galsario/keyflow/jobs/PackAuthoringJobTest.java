/*
 * Authors a pack profile through the config screen. It imports an existing shared pack file,
 * renames the jump action, and saves and uses the profile. It then edits the saved file on disk
 * and reloads it. The saved profile keeps the imported id and version, and the index title follows
 * both the save and the reload.
 */
package io.github.galsario.keyflow.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.galsario.keyflow.TestGame;
import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.ui.ConfigScreen;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.GameHost;

class PackAuthoringJobTest {
    @BeforeAll
    static void start() {
        TestGame.start(PackAuthoringJobTest.class);
    }

    @AfterAll
    static void stop() {
        GameHost.stop();
    }

    private static String jumpTitle() {
        return KeyFlowClient.get().index().get("keyflow:key/key.jump").title();
    }

    @Test
    void packAuthoring() throws Exception {
        Path config = TestGame.configDir(PackAuthoringJobTest.class);
        Files.createDirectories(config);
        // The shared pack file exists before the author screen opens, so the import brings in this
        // profile id and version.
        Files.writeString(config.resolve("shared-pack.json"), "{\"profileId\": \"shared_pack\", \"profileVersion\": 2}");
        GameHost.client().method_1507(new ConfigScreen(null));
        TestGame.click("Pack Profile Author");
        TestGame.click("Import");
        TestGame.click("Import");

        TestGame.click("Search actions");
        GameHost.type("jump");
        TestGame.click("Edit");
        TestGame.click("Display name");
        GameHost.type("Hop");
        TestGame.click("Done");
        TestGame.click("Save & Use");

        Path profile = config.resolve("pack-profile.json");
        String saved = Files.readString(profile);
        assertTrue(saved.contains("\"profileId\": \"shared_pack\"") && saved.contains("\"profileVersion\": 2"), saved);
        assertTrue(saved.contains("\"keyflow:key/key.jump\": \"Hop\""), saved);
        assertEquals("Hop", jumpTitle());

        // Editing the saved file on disk and clicking Reload changes the title without restarting
        // the game.
        Files.writeString(profile, saved.replace("Hop", "Leap"));
        TestGame.click("Reload");
        assertEquals("Leap", jumpTitle());
    }
}
