package io.github.galsario.keyflow.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.galsario.keyflow.TestGame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.GameHost;

class KeyFlowConfigTest {
    @BeforeAll
    static void start() throws IOException {
        TestGame.emptyGameDir(KeyFlowConfigTest.class);
        Path config = TestGame.configDir(KeyFlowConfigTest.class).resolve("keyflow-client.json");
        Files.createDirectories(config.getParent());
        Files.writeString(config, """
                {"scalePercent": 5, "wheelScalePercent": 999,
                 "position": "SIDEWAYS", "accent": null, "customAccentRgb": -1, "paletteBehavior": "HOLD",
                 "wheelBehavior": null}""");
        GameHost.start();
    }

    @AfterAll
    static void stop() {
        GameHost.stop();
    }

    @Test
    void loadClampsScalesAndDefaultsNullEnums() {
        assertEquals(KeyFlowConfig.MIN_PALETTE_SCALE, KeyFlowConfig.PALETTE_SCALE.get());
        assertEquals(KeyFlowConfig.MAX_WHEEL_SCALE, KeyFlowConfig.WHEEL_SCALE.get());
        assertEquals(PalettePosition.CENTER, KeyFlowConfig.PALETTE_POSITION.get());
        assertEquals(AccentTheme.CYAN, KeyFlowConfig.ACCENT_THEME.get());
        assertEquals(0xFFFFFF, KeyFlowConfig.CUSTOM_ACCENT_RGB.get());
        assertEquals(OpenBehavior.HOLD, KeyFlowConfig.PALETTE_BEHAVIOR.get());
        assertEquals(OpenBehavior.HOLD, KeyFlowConfig.WHEEL_BEHAVIOR.get());
    }
}
