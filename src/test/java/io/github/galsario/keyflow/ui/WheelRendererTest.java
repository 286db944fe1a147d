package io.github.galsario.keyflow.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class WheelRendererTest {
    /// The slot at `degrees` clockwise from straight up, `distance` from the centre (100, 100).
    private static int slotAt(double degrees, double distance, int slots) {
        double radians = Math.toRadians(degrees);
        return WheelRenderer.slotAt(100 + Math.sin(radians) * distance, 100 - Math.cos(radians) * distance,
                100, 100, 30, slots);
    }

    @Test
    void slotsRunClockwiseFromTopCentredOnTheirAngle() {
        assertEquals(0, slotAt(0, 80, 8));
        assertEquals(2, slotAt(90, 80, 8));
        assertEquals(4, slotAt(180, 80, 8));
        assertEquals(6, slotAt(270, 80, 8));
        assertEquals(0, slotAt(22, 80, 8));
        assertEquals(1, slotAt(23, 80, 8));
        assertEquals(0, slotAt(-22, 80, 8));
        assertEquals(7, slotAt(-23, 80, 8));
        assertEquals(1, slotAt(90, 80, 4));
        assertEquals(0, slotAt(0, 31, 8));
        assertEquals(-1, slotAt(0, 29, 8));
        assertEquals(-1, slotAt(0, 80, 0));
    }
}
