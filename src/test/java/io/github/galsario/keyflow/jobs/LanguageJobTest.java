/*
 * Checks that changing the game language to German renames action titles in the index and that
 * search then matches the new titles.
 */
package io.github.galsario.keyflow.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.galsario.keyflow.TestGame;
import io.github.galsario.keyflow.client.KeyFlowClient;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.GameHost;

class LanguageJobTest {
    private static final String JUMP = "keyflow:key/key.jump";

    @BeforeAll
    static void start() {
        TestGame.start(LanguageJobTest.class);
    }

    @AfterAll
    static void stop() {
        GameHost.stop();
    }

    @Test
    void languageChange() {
        GameHost.tick();
        assertEquals("Jump", KeyFlowClient.get().index().get(JUMP).title());

        GameHost.setLanguage("de_de");
        // One tick after the language change is enough for the index to show the German title.
        GameHost.tick();
        assertEquals("Springen", KeyFlowClient.get().index().get(JUMP).title());
        assertEquals(JUMP, KeyFlowClient.get().search("springen", 5).get(0).id());
    }
}
