package io.github.galsario.keyflow.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.galsario.keyflow.config.PalettePosition;

import org.junit.jupiter.api.Test;

class PaletteLayoutTest {
    @Test
    void panelAndListStayInsideTheScreen() {
        int[][] screens = {{320, 240}, {854, 480}, {1920, 1080}};
        for (int[] screen : screens) {
            int w = screen[0], h = screen[1];
            int margin = w >= 560 && h >= 330 ? 12 : 6;
            for (int scale : new int[] {40, 100, 200}) {
                for (boolean compact : new boolean[] {false, true}) {
                    for (PalettePosition position : PalettePosition.values()) {
                        PaletteLayout l = PaletteLayout.calculate(w, h, scale, compact, position);
                        String at = w + "x" + h + " " + scale + " " + compact + " " + position + ": " + l;
                        assertTrue(l.panelX() >= margin && l.panelX() + l.panelWidth() <= w - margin, at);
                        assertTrue(l.panelY() >= margin && l.panelY() + l.panelHeight() <= h - margin, at);
                        assertTrue(l.listY() >= l.searchY() + l.searchHeight(), at);
                        assertTrue(l.listY() + l.listHeight() <= l.footerY(), at);
                        assertEquals(l.visibleRows() * l.rowHeight(), l.listHeight(), at);
                    }
                }
            }
        }
    }

    @Test
    void scaleIsClampedAndGrowsThePanel() {
        PaletteLayout small = PaletteLayout.calculate(854, 480, 40, false, PalettePosition.CENTER);
        PaletteLayout normal = PaletteLayout.calculate(854, 480, 100, false, PalettePosition.CENTER);
        PaletteLayout large = PaletteLayout.calculate(854, 480, 200, false, PalettePosition.CENTER);
        assertTrue(small.panelWidth() < normal.panelWidth() && normal.panelWidth() < large.panelWidth());
        assertTrue(small.panelHeight() < normal.panelHeight() && normal.panelHeight() < large.panelHeight());
        assertEquals(830, large.panelWidth());
        assertEquals(large, PaletteLayout.calculate(854, 480, 500, false, PalettePosition.CENTER));
        assertEquals(small, PaletteLayout.calculate(854, 480, 1, false, PalettePosition.CENTER));
        assertTrue(PaletteLayout.calculate(854, 480, 100, false, PalettePosition.TOP_CENTER).panelY() < normal.panelY());
        assertTrue(PaletteLayout.calculate(854, 480, 100, false, PalettePosition.BOTTOM_CENTER).panelY() > normal.panelY());
    }
}
