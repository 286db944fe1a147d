package io.github.galsario.keyflow.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TextNormalizerTest {
    @Test
    void normalizesCaseSeparatorsAndCamelCase() {
        assertEquals("", TextNormalizer.normalize(null));
        assertEquals("open the map", TextNormalizer.normalize("  Open__the--Map. "));
        assertEquals("open inventory", TextNormalizer.normalize("openInventory"));
        assertEquals("toggle hud", TextNormalizer.normalize("toggleHUD"));
        assertEquals("hudtoggle", TextNormalizer.normalize("HUDToggle"));
        assertEquals("key hotbar 1", TextNormalizer.normalize("key.hotbar.1"));
        assertEquals("@create !conflict", TextNormalizer.normalize("@Create, !Conflict"));
        assertEquals("ärger", TextNormalizer.normalize("Ärger"));
    }
}
