/*
 * Checks PaletteLayout.calculate on an 854x480 screen: the panel's width and height grow with the
 * scale percentage, scales past either end give the same layout as the ends, and the position
 * setting moves the panel above or below the centred one.
 */
package io.github.galsario.keyflow.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.galsario.keyflow.config.PalettePosition;

import org.junit.jupiter.api.Test;

class PaletteLayoutTest {
    @Test
    void scaleIsClampedAndGrowsThePanel() {
        PaletteLayout small = PaletteLayout.calculate(854, 480, 40, false, PalettePosition.CENTER);
        PaletteLayout normal = PaletteLayout.calculate(854, 480, 100, false, PalettePosition.CENTER);
        PaletteLayout large = PaletteLayout.calculate(854, 480, 200, false, PalettePosition.CENTER);
        assertTrue(small.panelWidth() < normal.panelWidth() && normal.panelWidth() < large.panelWidth());
        assertTrue(small.panelHeight() < normal.panelHeight() && normal.panelHeight() < large.panelHeight());
        // At scale 200 the panel is 830 pixels wide on the 854-wide screen.
        assertEquals(830, large.panelWidth());
        // Scale 500 equals scale 200, and scale 1 equals scale 40, so the clamp lies at or within
        // those bounds; assertEquals needs PaletteLayout's equals to compare values.
        assertEquals(large, PaletteLayout.calculate(854, 480, 500, false, PalettePosition.CENTER));
        assertEquals(small, PaletteLayout.calculate(854, 480, 1, false, PalettePosition.CENTER));
        assertTrue(PaletteLayout.calculate(854, 480, 100, false, PalettePosition.TOP_CENTER).panelY() < normal.panelY());
        assertTrue(PaletteLayout.calculate(854, 480, 100, false, PalettePosition.BOTTOM_CENTER).panelY() > normal.panelY());
    }
}
