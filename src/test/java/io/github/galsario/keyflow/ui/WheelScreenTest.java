/*
 * Checks WheelScreen's static helpers: radiusFor grows with the scale and with its fourth argument
 * yet stays within half the screen height less 12, and shouldUseQuickSlot accepts only a short
 * press with no movement.
 */
package io.github.galsario.keyflow.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class WheelScreenTest {
    @Test
    void radiusGrowsWithScaleWithinTheScreen() {
        int min = WheelScreen.radiusFor(854, 480, 35, 8);
        int normal = WheelScreen.radiusFor(854, 480, 100, 8);
        int max = WheelScreen.radiusFor(854, 480, 250, 8);
        assertTrue(min < normal && normal < max);
        // The largest scale hits the cap, 480 / 2 - 12 = 228.
        assertEquals(480 / 2 - 12, max);
        assertEquals(min, WheelScreen.radiusFor(854, 480, 0, 8));
        assertEquals(max, WheelScreen.radiusFor(854, 480, 900, 8));
        assertTrue(WheelScreen.radiusFor(854, 480, 35, 16) > WheelScreen.radiusFor(854, 480, 35, 4));
        // On a small 200x120 screen the cap is 120 / 2 - 12 = 48, even with a larger fourth
        // argument.
        assertTrue(WheelScreen.radiusFor(200, 120, 35, 16) <= 120 / 2 - 12);
    }

    @Test
    void quickSlotOnlyOnAShortStillTap() {
        // 190 is the longest duration accepted and 191 is refused; a press flagged true or a third
        // argument of -1 is refused too.
        assertTrue(WheelScreen.shouldUseQuickSlot(190, false, 0));
        assertFalse(WheelScreen.shouldUseQuickSlot(191, false, 0));
        assertFalse(WheelScreen.shouldUseQuickSlot(50, true, 0));
        assertFalse(WheelScreen.shouldUseQuickSlot(50, false, -1));
    }
}
