package io.github.galsario.keyflow.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class OpenViewControllerTest {
    @Test
    void queuedTapOnlyWithoutEdgeKeyUpAndNoHoldWheel() {
        assertTrue(OpenViewController.shouldHandleQueuedTap(false, false, false, 1, false));
        assertFalse(OpenViewController.shouldHandleQueuedTap(true, false, false, 1, false));
        assertFalse(OpenViewController.shouldHandleQueuedTap(false, true, false, 1, false));
        assertFalse(OpenViewController.shouldHandleQueuedTap(false, false, true, 1, false));
        assertFalse(OpenViewController.shouldHandleQueuedTap(false, false, false, 0, false));
        assertFalse(OpenViewController.shouldHandleQueuedTap(false, false, false, 1, true));
    }
}
