/*
 * Tracks the open key and turns its press and release edges into opening, closing or finishing a
 * Palette or Wheel overlay. Edges arrive two ways: tick polls the key's physical state, while
 * handlePress and handleRelease react to key events. Both paths share openKeyDown, so a press seen
 * by one is not acted on again by the other. press either closes an already shown PaletteScreen or
 * WheelScreen or, from plain gameplay, opens the view chosen in client state, recording a newly
 * opened WheelScreen in wheelOpenedByCurrentPress. release uses that record, so a HOLD release
 * finishes only the Wheel this press opened.
 */
package io.github.galsario.keyflow.client;

import io.github.galsario.keyflow.config.KeyFlowConfig;
import io.github.galsario.keyflow.config.OpenBehavior;
import io.github.galsario.keyflow.model.OpenView;
import io.github.galsario.keyflow.ui.KeybindCaptureScreen;
import io.github.galsario.keyflow.ui.PackBindingCaptureScreen;
import io.github.galsario.keyflow.ui.PaletteScreen;
import io.github.galsario.keyflow.ui.RebindScreen;
import io.github.galsario.keyflow.ui.WheelScreen;

import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

/**
 * Turns raw KeyFlow key/button edges into Palette and Wheel lifecycle calls.
 */
public final class OpenViewController {
    /**
     * Source of the selected open view and the target of openWheel and openPalette.
     */
    private final KeyFlowClient client;
    /**
     * Logical key state; it changes only on edges, so repeated polls or repeated press events
     * while the key is held cause at most one press.
     */
    private boolean openKeyDown;
    /**
     * The WheelScreen opened by the press still held, or null; cleared by release, by a queued
     * tap, by a screen change, by onScreenRemoved and by clearInputState.
     */
    private WheelScreen wheelOpenedByCurrentPress;

    public OpenViewController(KeyFlowClient client) {
        this.client = client;
    }

    /**
     * Polls the physical state of the open key each tick. Without window focus any open Wheel is
     * cancelled and all input state is dropped.
     */
    public void tick(class_310 minecraft) {
        // Reads focus straight from GLFW for the window handle given by
        // method_22683().method_4490().
        boolean focused = GLFW.glfwGetWindowAttrib(minecraft.method_22683().method_4490(),
                GLFW.GLFW_FOCUSED) == GLFW.GLFW_TRUE;
        if (!focused) {
            // Passes restoreParent as true, unlike cancelForShutdown; the clicks drained here are
            // thrown away, so input queued while unfocused is not replayed as a tap once focus
            // returns.
            cancelWheel(true);
            clearInputState();
            drainClicks();
            return;
        }
        boolean down = isOpenKeyPhysicallyDown(minecraft);
        // Mirrors the polled state into OPEN through method_23481 on every focused tick.
        ClientModEvents.OPEN.method_23481(down);
        boolean sawPhysicalEdge = false;
        // Rising edge only when the key is down now and was logically up; the falling edge below
        // is the mirror case.
        if (down && !openKeyDown) {
            openKeyDown = true;
            press(minecraft.field_1755);
            sawPhysicalEdge = true;
        } else if (!down && openKeyDown) {
            openKeyDown = false;
            release(minecraft.field_1755);
            sawPhysicalEdge = true;
        }
        // Drained on every tick whatever else happens, so counts never carry over to a later tick.
        int queuedClicks = drainClicks();
        boolean holdWheel = selectedView() == OpenView.WHEEL
                && KeyFlowConfig.WHEEL_BEHAVIOR.get() == OpenBehavior.HOLD;
        // Catches a press and release that both fell between two polls: with down=false,
        // openKeyDown=false, no edge, queuedClicks=1 and a non-hold view, press runs once; 3
        // queued clicks still give just one press.
        if (shouldHandleQueuedTap(sawPhysicalEdge, down, openKeyDown, queuedClicks, holdWheel)) {
            press(minecraft.field_1755);
            // A tap has no release to come, so any Wheel it opened is not kept as held.
            wheelOpenedByCurrentPress = null;
        }
        // Ownership lapses once field_1755 is no longer the recorded Wheel.
        if (wheelOpenedByCurrentPress != null && minecraft.field_1755 != wheelOpenedByCurrentPress) {
            wheelOpenedByCurrentPress = null;
        }
    }

    /**
     * Returns true when the event was handled here; a repeat press while already logically down
     * does nothing but still claims the event if a Palette or Wheel is showing.
     */
    public boolean handlePress(class_437 screen, class_3675.class_306 key) {
        if (!matchesOpen(key)) return false;
        ClientModEvents.OPEN.method_23481(true);
        if (openKeyDown) return isManagedScreen(screen);
        openKeyDown = true;
        return press(screen);
    }

    /**
     * Clears the logical state for any matching release, then reports whether release consumed it.
     */
    public boolean handleRelease(class_437 screen, class_3675.class_306 key) {
        if (!matchesOpenRelease(key)) return false;
        ClientModEvents.OPEN.method_23481(false);
        openKeyDown = false;
        return release(screen);
    }

    /**
     * Keeps a removed Wheel from being finished by a later release.
     */
    public void onScreenRemoved(class_437 screen) {
        if (wheelOpenedByCurrentPress == screen) wheelOpenedByCurrentPress = null;
    }

    /**
     * Unlike the unfocused path, cancels with restoreParent false and leaves queued clicks in
     * place.
     */
    public void cancelForShutdown() {
        cancelWheel(false);
        clearInputState();
    }

    /**
     * Order matters: capture screens are checked first so the open key can be captured there; a
     * shown Palette or Wheel gets method_25419; only otherwise does it open a view, and only from
     * gameplay.
     */
    private boolean press(class_437 screen) {
        if (isCaptureScreen(screen)) return false;
        if (screen instanceof PaletteScreen palette) {
            palette.method_25419();
            return true;
        }
        if (screen instanceof WheelScreen wheel) {
            wheel.method_25419();
            return true;
        }
        class_310 minecraft = class_310.method_1551();
        // A screen already present, or no player or level, blocks opening and the press is not
        // consumed.
        if (!canOpenFromGameplay(screen != null, minecraft.field_1724 != null,
                minecraft.field_1687 != null)) return false;
        if (selectedView() == OpenView.WHEEL) {
            client.openWheel(null);
            // Only ownership of a now-open WheelScreen matters.
            if (class_310.method_1551().field_1755 instanceof WheelScreen wheel) {
                wheelOpenedByCurrentPress = wheel;
            }
        } else {
            // The Palette is opened with null and an empty string and is never recorded, since
            // release acts on Wheels only.
            client.openPalette(null, "");
        }
        return true;
    }

    /**
     * Ownership is taken and cleared up front, so each press is finished at most once; the release
     * is consumed only for the recorded Wheel, which HOLD finishes via finishHoldRelease and
     * TOGGLE leaves open.
     */
    private boolean release(class_437 screen) {
        WheelScreen openedWheel = wheelOpenedByCurrentPress;
        wheelOpenedByCurrentPress = null;
        if (screen instanceof WheelScreen wheel && wheel == openedWheel) {
            if (KeyFlowConfig.WHEEL_BEHAVIOR.get() == OpenBehavior.HOLD) wheel.finishHoldRelease();
            return true;
        }
        return false;
    }

    private OpenView selectedView() {
        // A null openView falls back to WHEEL.
        return client.state().openView == null ? OpenView.WHEEL : client.state().openView;
    }

    private void cancelWheel(boolean restoreParent) {
        class_437 screen = class_310.method_1551().field_1755;
        // Does nothing unless field_1755 holds a WheelScreen.
        if (screen instanceof WheelScreen wheel) wheel.cancelFromController(restoreParent);
    }

    /**
     * A queued click counts as a tap only when no physical edge was seen this tick, the key is up
     * both physically and logically, and the selected view is not a hold-open Wheel.
     */
    static boolean shouldHandleQueuedTap(
            boolean sawPhysicalEdge, boolean physicalDown, boolean logicalDown,
            int queuedClicks, boolean holdWheel) {
        // Example: the same single-tick tap with holdWheel true returns false, so a hold-open
        // Wheel ignores taps shorter than a tick.
        return !holdWheel && !sawPhysicalEdge && !physicalDown && !logicalDown
                && queuedClicks > 0;
    }

    static boolean canOpenFromGameplay(
            boolean hasScreen, boolean hasPlayer, boolean hasLevel) {
        // (false, true, true) is the only input that returns true.
        return !hasScreen && hasPlayer && hasLevel;
    }

    private static boolean isManagedScreen(class_437 screen) {
        // Screens that make a repeated press still count as consumed.
        return screen instanceof PaletteScreen || screen instanceof WheelScreen;
    }

    private static boolean isCaptureScreen(class_437 screen) {
        // While one of these is showing, press returns false and opens or closes nothing.
        return screen instanceof KeybindCaptureScreen
                || screen instanceof RebindScreen
                || screen instanceof PackBindingCaptureScreen;
    }

    private static boolean matchesOpen(class_3675.class_306 key) {
        // Compares the event key against OPEN's field_1655 with equals.
        return ClientModEvents.OPEN.field_1655.equals(key);
    }

    private static boolean matchesOpenRelease(class_3675.class_306 key) {
        return ClientModEvents.OPEN.field_1655.equals(key);
    }

    private static boolean isOpenKeyPhysicallyDown(class_310 minecraft) {
        class_3675.class_306 key = ClientModEvents.OPEN.field_1655;
        // An OPEN bound to field_16237 never reads as down.
        if (key.equals(class_3675.field_16237)) return false;
        long window = minecraft.method_22683().method_4490();
        // Mouse-type keys are polled with glfwGetMouseButton, keys of type field_1668 go through
        // method_15987, and any other type falls back to OPEN.method_1434.
        if (key.method_1442() == class_3675.class_307.field_1672) {
            return GLFW.glfwGetMouseButton(window, key.method_1444()) == GLFW.GLFW_PRESS;
        }
        if (key.method_1442() == class_3675.class_307.field_1668) {
            return class_3675.method_15987(window, key.method_1444());
        }
        return ClientModEvents.OPEN.method_1434();
    }

    private static int drainClicks() {
        int count = 0;
        while (ClientModEvents.OPEN.method_1436()) count++;
        return count;
    }

    private void clearInputState() {
        openKeyDown = false;
        wheelOpenedByCurrentPress = null;
        // Also pushes false into OPEN so it does not stay down.
        ClientModEvents.OPEN.method_23481(false);
    }
}
