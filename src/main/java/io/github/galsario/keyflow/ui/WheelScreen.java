/*
 * Shows a ring of wheel slots around a central hub, follows the pointer to pick a slot, and ends
 * in one outcome: running the slot's command or action, opening an editor, or handing control back
 * to the parent screen. Setup reads the slots from the client wheel and sizes the radius. Each
 * frame draws the overlay, updates the selection and its highlight blend, then draws the wheel and
 * hub scaled by open and close progress. A close either runs at once or is stored as a Runnable
 * that the periodic method_25393 runs after CLOSE_DURATION_MS, and the resolved flag stops a
 * second outcome. While the wheel is open in a world, seven key mappings are mirrored from the
 * physical key state so movement keeps working.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.config.KeyFlowConfig;
import io.github.galsario.keyflow.wheel.WheelSlot;

import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_744;

import org.lwjgl.glfw.GLFW;

public final class WheelScreen extends KeyFlowScreen {
    /**
     * Length of the close fade in milliseconds, and also the delay before the stored close action
     * runs.
     */
    private static final long CLOSE_DURATION_MS = 95;
    /**
     * A release at or under this many milliseconds after opening, with no pointer drift, counts as
     * a quick tap.
     */
    private static final long QUICK_TAP_MS = 190;
    private static final class_2561 EDIT_LABEL = class_2561.method_43471("wheel.keyflow.edit");
    private static final class_2561 NO_ACTIONS_LABEL = class_2561.method_43471("wheel.keyflow.no_actions");
    private final class_437 parent;
    private final long openedAt = class_156.method_658();
    /**
     * Captured once at construction; if field_1687 later becomes null while unresolved, the tick
     * cancels the wheel.
     */
    private final boolean openedInWorld;
    private List<WheelSlot> slots = List.of();
    private boolean emptyWheel;
    private int centerX;
    private int centerY;
    private int radius;
    /**
     * -1 means no slot: selected follows the pointer unless a left click has set
     * committedSelection, and animatedSelection is the slot the highlight is fading toward.
     */
    private int selected = -1;
    private int committedSelection = -1;
    private int animatedSelection = -1;
    private float selectionBlend;
    private long lastFrameNanos;
    private boolean closing;
    private long closingAt;
    /**
     * Stored by beginClose and run once by the tick after the close delay.
     */
    private Runnable closeAction;
    /**
     * Set as soon as an outcome is chosen; later clicks, closes and key syncing then do nothing.
     */
    private boolean resolved;
    /**
     * The origin is the first pointer position seen while rendering; pointerMoved latches true
     * once the pointer is 6 px or more from it (squared distance 36).
     */
    private boolean pointerOriginSet;
    private boolean pointerMoved;
    private double pointerOriginX;
    private double pointerOriginY;

    public WheelScreen(class_437 parent) {
        super(class_2561.method_43471("screen.keyflow.wheel"));
        this.parent = parent;
        this.openedInWorld = class_310.method_1551().field_1687 != null;
    }

    @Override
    protected void method_25426() {
        // Recomputed on each call, so a resize re-centres the wheel and re-reads the slots;
        // emptyWheel stays true when every slot is empty or there are no slots.
        centerX = field_22789 / 2;
        centerY = field_22790 / 2;
        slots = KeyFlowClient.get().wheel().slots();
        radius = radiusFor(field_22789, field_22790, KeyFlowConfig.WHEEL_SCALE.get(), slots.size());
        emptyWheel = true;
        for (WheelSlot slot : slots) {
            if (!slot.empty()) {
                emptyWheel = false;
                break;
            }
        }
    }

    @Override
    public void method_25393() {
        // The world went away while the wheel was open, so cancel without restoring the parent.
        if (!resolved && openedInWorld && field_22787.field_1687 == null) {
            cancelFromController(false);
            return;
        }
        if (!resolved && !closing && openedInWorld) syncMovementKeys();
        // The fields are cleared and resolved is set before the action runs, so the action cannot
        // run twice even if it switches screens.
        if (closing && class_156.method_658() - closingAt >= CLOSE_DURATION_MS) {
            Runnable action = closeAction;
            closeAction = null;
            closing = false;
            resolved = true;
            if (action != null) action.run();
        }
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        graphics.method_25294(0, 0, field_22789, field_22790, 0x16000000);
        trackPointer(mouseX, mouseY);
        // During the close fade the selection is frozen, so the chosen slot stays highlighted
        // while fading out.
        if (!closing) selected = committedSelection >= 0 ? committedSelection : slotUnderPointer(mouseX, mouseY);
        updateSelectionAnimation();
        // Open progress ramps from 0 to 1 over 130 ms, for example 0.5 at 65 ms.
        float open = KeyFlowConfig.ANIMATIONS.get() ? Math.min(1.0f, (class_156.method_658() - openedAt) / 130.0f) : 1.0f;
        float close = closing && KeyFlowConfig.ANIMATIONS.get() ? Math.min(1.0f, (class_156.method_658() - closingAt) / (float) CLOSE_DURATION_MS) : closing ? 1.0f : 0.0f;
        // Squaring the close factor makes the fade start slowly, for example close 0.5 leaves 0.75
        // of the open progress.
        float progress = open * (1.0f - close * close);
        if (!emptyWheel) {
            WheelRenderer.render(graphics, field_22793, centerX, centerY, radius, slots,
                    animatedSelection, selectionBlend, progress, radius < 72);
        }
        renderHub(graphics, mouseX, mouseY, progress);
    }

    private void renderHub(class_332 graphics, int mouseX, int mouseY, float progress) {
        int hubRadius = hubRadius();
        // Border and fill alphas follow progress, capped at 200 and 150.
        int borderAlpha = Math.max(0, Math.min(200, Math.round(200 * progress)));
        int fillAlpha = Math.max(0, Math.min(150, Math.round(150 * progress)));
        boolean hovered = centerHovered(mouseX, mouseY);
        int border = hovered ? UiTheme.ACCENT : 0xFF5A5D61;
        WheelRenderer.renderHubBackground(graphics, centerX, centerY, hubRadius,
                UiTheme.withAlpha(border, borderAlpha), UiTheme.withAlpha(0xFF131516, fillAlpha));
        int contentAlpha = Math.max(0, Math.min(255, Math.round(255 * progress)));
        if (emptyWheel) {
            // On an empty wheel the notice sits 13 px above the top edge of the hub.
            graphics.method_27534(field_22793, NO_ACTIONS_LABEL, centerX,
                    centerY - hubRadius - 13, UiTheme.withAlpha(0xFF83868B, contentAlpha));
        }
        graphics.method_27534(field_22793, EDIT_LABEL, centerX, centerY - 4,
                UiTheme.withAlpha(hovered ? UiTheme.ACCENT_SOFT : 0xFFB7B9BC, contentAlpha));
    }

    /**
     * Without animations the highlight snaps. Otherwise each frame closes the fraction dt of the
     * remaining gap, where dt is the elapsed time over 90 ms, capped at 1. For example, a 16 ms
     * frame gives dt ≈ 0.18, taking the blend from 0 to 0.18, then to about 0.33. The first frame
     * has dt 1 and jumps straight to full.
     */
    private void updateSelectionAnimation() {
        if (!KeyFlowConfig.ANIMATIONS.get()) {
            animatedSelection = selected;
            selectionBlend = selected < 0 ? 0.0f : 1.0f;
            return;
        }

        long now = System.nanoTime();
        float dt = lastFrameNanos == 0L ? 1.0f : Math.min(1.0f, (now - lastFrameNanos) / 90_000_000.0f);
        // A new slot restarts its highlight from zero.
        if (selected != animatedSelection) {
            animatedSelection = selected;
            selectionBlend = 0.0f;
        }
        selectionBlend += (1.0f - selectionBlend) * dt;
        // Snaps the last 1% so the blend settles on exactly 1.
        if (Math.abs(1.0f - selectionBlend) < 0.01f) selectionBlend = 1.0f;
        lastFrameNanos = now;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (closing || resolved) return true;
        // A right click on a slot opens its editor at once, with no close animation, wrapping the
        // setup screen in a command editor when the slot holds a command. A right click elsewhere
        // closes back to the parent.
        if (button == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
            int index = slotUnderPointer(mouseX, mouseY);
            if (index >= 0) {
                clearMovementKeys();
                resolved = true;
                WheelSlot slot = slots.get(index);
                class_437 editor = new WheelSetupScreen(parent, slot.actionId(), index);
                field_22787.method_1507(slot.command() == null
                        ? editor
                        : new WheelCommandEditorScreen(editor, index));
            } else {
                beginClose(() -> {
                    clearMovementKeys();
                    field_22787.method_1507(parent);
                });
            }
            return true;
        }
        // Buttons other than left and right go to the superclass; every other path reports the
        // click as consumed, even while closing.
        if (button != GLFW.GLFW_MOUSE_BUTTON_LEFT) return super.method_25402(mouseX, mouseY, button);
        if (centerHovered(mouseX, mouseY)) {
            clearMovementKeys();
            KeyFlowClient.get().openWheelSetup(parent, null);
            return true;
        }
        int index = slotUnderPointer(mouseX, mouseY);
        if (index >= 0) {
            // A left click commits the slot so a later pointer move cannot change the result.
            committedSelection = index;
            selected = index;
            finishSelection();
        }
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            beginClose(() -> {
                clearMovementKeys();
                field_22787.method_1507(parent);
            });
            return true;
        }
        // While closing, every key is swallowed.
        return closing || super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        beginClose(() -> {
            clearMovementKeys();
            field_22787.method_1507(parent);
        });
    }

    public void finishSelection() {
        if (resolved || closing) return;
        // A committed slot wins over the hovered one.
        int index = committedSelection >= 0 ? committedSelection : selected;
        if (index < 0) return;
        finishSlot(index);
    }

    /**
     * Chooses the outcome when the hold ends: a quick tap picks the quick slot, otherwise the
     * current selection, otherwise a plain dismiss to the parent.
     */
    public void finishHoldRelease() {
        int quickSlot = KeyFlowClient.get().wheel().quickSlotIndex();
        long heldFor = class_156.method_658() - openedAt;
        if (shouldUseQuickSlot(heldFor, pointerMoved, quickSlot)) finishSlot(quickSlot);
        else if (hasSelection()) finishSelection();
        else dismissAfterHold();
    }

    /**
     * For example, quick slot 2 held 150 ms without moving gives true; held 200 ms gives false;
     * quick slot -1 always gives false.
     */
    static boolean shouldUseQuickSlot(long heldForMs, boolean pointerMoved, int quickSlot) {
        return quickSlot >= 0 && !pointerMoved && heldForMs <= QUICK_TAP_MS;
    }

    private void trackPointer(double mouseX, double mouseY) {
        if (!pointerOriginSet) {
            pointerOriginSet = true;
            pointerOriginX = mouseX;
            pointerOriginY = mouseY;
        } else if ((mouseX - pointerOriginX) * (mouseX - pointerOriginX)
                + (mouseY - pointerOriginY) * (mouseY - pointerOriginY) >= 36.0) {
            pointerMoved = true;
        }
    }

    private void finishSlot(int index) {
        // An index outside the slot list is ignored.
        if (resolved || closing || index < 0 || index >= slots.size()) return;
        WheelSlot slot = slots.get(index);
        // A slot that can't run closes back to the parent, then posts a message whose key depends
        // on whether the slot is hidden.
        if (!slot.executable()) {
            beginClose(() -> {
                clearMovementKeys();
                field_22787.method_1507(parent);
                if (field_22787.field_1705 != null) field_22787.field_1705.method_1758(class_2561.method_43471(
                        slot.hidden() ? "message.keyflow.wheel_hidden" : "message.keyflow.wheel_unavailable"), false);
            });
            return;
        }
        resolved = true;
        // The screen is swapped out before the command or action runs.
        field_22787.method_1507(null);
        if (slot.command() != null) KeyFlowClient.get().executeCommand(slot.command());
        else KeyFlowClient.get().execute(slot.action());
    }

    /**
     * restoreParent false passes null and leaves the mirrored movement keys as they are; true
     * clears them and returns to the parent. Any pending close action is dropped.
     */
    public void cancelFromController(boolean restoreParent) {
        if (resolved) return;
        closeAction = null;
        closing = false;
        resolved = true;
        if (restoreParent) clearMovementKeys();
        field_22787.method_1507(restoreParent ? parent : null);
    }

    public void dismissAfterHold() {
        // Exits at once, skipping any close animation.
        if (resolved) return;
        closeAction = null;
        closing = false;
        resolved = true;
        clearMovementKeys();
        field_22787.method_1507(parent);
    }

    public boolean hasSelection() {
        return !resolved && !closing && (committedSelection >= 0 || selected >= 0);
    }

    /**
     * The first close request wins; without animations the action runs at once.
     */
    private void beginClose(Runnable action) {
        if (resolved || closing) return;
        if (!KeyFlowConfig.ANIMATIONS.get()) {
            resolved = true;
            action.run();
            return;
        }
        closing = true;
        closingAt = class_156.method_658();
        closeAction = action;
    }

    private void syncMovementKeys() {
        // Each tick copies the physical state into the same seven mappings that clearMovementKeys
        // resets.
        if (field_22787 == null || field_22787.field_1690 == null) return;
        if (field_22787.method_22683() == null) return;
        long window = field_22787.method_22683().method_4490();
        field_22787.field_1690.field_1894.method_23481(isPhysicallyDown(field_22787.field_1690.field_1894, window));
        field_22787.field_1690.field_1881.method_23481(isPhysicallyDown(field_22787.field_1690.field_1881, window));
        field_22787.field_1690.field_1913.method_23481(isPhysicallyDown(field_22787.field_1690.field_1913, window));
        field_22787.field_1690.field_1849.method_23481(isPhysicallyDown(field_22787.field_1690.field_1849, window));
        field_22787.field_1690.field_1832.method_23481(isPhysicallyDown(field_22787.field_1690.field_1832, window));
        field_22787.field_1690.field_1867.method_23481(isPhysicallyDown(field_22787.field_1690.field_1867, window));
        field_22787.field_1690.field_1903.method_23481(isPhysicallyDown(field_22787.field_1690.field_1903, window));
    }

    /**
     * Mouse bindings are read through GLFW, key bindings through class_3675.method_15987, and any
     * other binding type falls back to the mapping's own method_1434.
     */
    private static boolean isPhysicallyDown(class_304 mapping, long window) {
        class_3675.class_306 key = mapping.field_1655;
        if (key.method_1442() == class_3675.class_307.field_1672) {
            return GLFW.glfwGetMouseButton(window, key.method_1444()) == GLFW.GLFW_PRESS;
        }
        if (key.method_1442() == class_3675.class_307.field_1668) {
            return class_3675.method_15987(window, key.method_1444());
        }
        return mapping.method_1434();
    }

    /**
     * Fills the input from the physical keys; slow movement applies when the caller asks for it or
     * field_1832 is held, and that same key also sets field_3903.
     */
    public void applyMovementInput(class_744 input, boolean movingSlowly) {
        if (field_22787 == null || field_22787.field_1690 == null) return;
        if (field_22787.method_22683() == null) return;
        long window = field_22787.method_22683().method_4490();
        input.field_3910 = isPhysicallyDown(field_22787.field_1690.field_1894, window);
        input.field_3909 = isPhysicallyDown(field_22787.field_1690.field_1881, window);
        input.field_3908 = isPhysicallyDown(field_22787.field_1690.field_1913, window);
        input.field_3906 = isPhysicallyDown(field_22787.field_1690.field_1849, window);
        boolean shift = isPhysicallyDown(field_22787.field_1690.field_1832, window);
        boolean slow = movingSlowly || shift;
        input.field_3905 = movementImpulse(input.field_3910, input.field_3909, slow);
        input.field_3907 = movementImpulse(input.field_3908, input.field_3906, slow);
        input.field_3904 = isPhysicallyDown(field_22787.field_1690.field_1903, window);
        input.field_3903 = shift;

        field_22787.field_1690.field_1867.method_23481(isPhysicallyDown(field_22787.field_1690.field_1867, window));
    }

    private static float impulse(boolean positive, boolean negative) {
        // Both or neither direction held cancel out to 0.
        return positive == negative ? 0.0f : positive ? 1.0f : -1.0f;
    }

    /**
     * For example, only positive held while slow gives 0.3, and both held give 0.
     */
    static float movementImpulse(boolean positive, boolean negative, boolean slow) {
        return impulse(positive, negative) * (slow ? 0.3f : 1.0f);
    }

    static int radiusFor(int width, int height, int scalePercent) {
        // Defaults to eight slots.
        return radiusFor(width, height, scalePercent, 8);
    }

    /**
     * Worked example at 854x480 with 8 slots: available is 480, maxRadius = 228, automatic = 112,
     * and minRadius = 34. At scale 175 (if the clamp keeps it), ratio 0.5 gives 112 + 116 × 0.5 =
     * 170. Scales up to 100 interpolate linearly from minRadius toward automatic instead.
     */
    static int radiusFor(int width, int height, int scalePercent, int slotCount) {
        int available = Math.min(width, height);
        int maxRadius = Math.max(28, available / 2 - 12);
        int automatic = Math.max(58, Math.min(112, available / 3));
        int scale = Math.max(KeyFlowConfig.MIN_WHEEL_SCALE, Math.min(KeyFlowConfig.MAX_WHEEL_SCALE, scalePercent));
        // minRadius never exceeds maxRadius, so small screens cap the slot-based minimum.
        int minRadius = Math.min(maxRadius, minimumRadiusForSlots(slotCount));
        automatic = Math.max(minRadius, Math.min(maxRadius, automatic));
        if (scale <= 100) {
            double ratio = (scale - KeyFlowConfig.MIN_WHEEL_SCALE) / 65.0;
            return (int) Math.round(minRadius + (automatic - minRadius) * ratio);
        }
        double ratio = (scale - 100) / 150.0;
        return (int) Math.round(automatic + (maxRadius - automatic) * ratio);
    }

    private static int minimumRadiusForSlots(int slotCount) {
        // Needs 18 / (1.4 × sin(π / n)), at least 28; 8 slots give 34. Zero slots count as one,
        // and one slot hits the 0.01 floor and gives 1800, which the caller caps at maxRadius.
        int slices = Math.max(1, slotCount);
        double halfAngle = Math.PI / slices;
        double sliceWidth = 1.4 * Math.sin(halfAngle);
        return Math.max(28, (int) Math.ceil(9.0 / 0.5 / Math.max(0.01, sliceWidth)));
    }

    private void clearMovementKeys() {
        if (field_22787 == null || field_22787.field_1690 == null) return;
        field_22787.field_1690.field_1894.method_23481(false);
        field_22787.field_1690.field_1881.method_23481(false);
        field_22787.field_1690.field_1913.method_23481(false);
        field_22787.field_1690.field_1849.method_23481(false);
        field_22787.field_1690.field_1832.method_23481(false);
        field_22787.field_1690.field_1867.method_23481(false);
        field_22787.field_1690.field_1903.method_23481(false);
    }

    private int slotUnderPointer(double mouseX, double mouseY) {
        // Hits count out to 12 px past the radius; inside that, the renderer maps the angle using
        // the inner radius minus 5.
        if (emptyWheel) return -1;
        double dx = mouseX - centerX;
        double dy = mouseY - centerY;
        double border = radius + 12.0;
        if (dx * dx + dy * dy > border * border) return -1;
        return WheelRenderer.slotAt(mouseX, mouseY, centerX, centerY,
                WheelRenderer.innerRadius(radius) - 5, slots.size());
    }

    private boolean centerHovered(double mouseX, double mouseY) {
        double dx = mouseX - centerX;
        double dy = mouseY - centerY;
        int hub = hubRadius();
        return dx * dx + dy * dy <= hub * hub;
    }

    private int hubRadius() {
        int innerRadius = WheelRenderer.innerRadius(radius);
        // The hub radius is half the clearance and at least 18; an empty wheel has clearance of at
        // least 46, so its hub is at least 23.
        int emptyClearance = emptyWheel ? Math.max(46, innerRadius + 8) : innerRadius - 7;
        return Math.max(18, emptyClearance / 2);
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // A half-open rectangle test: the left and top edges count as inside, the right and bottom
        // edges don't.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    @Override
    public void method_25432() {
        // On removal the screen unregisters from the client views and saves the client state.
        KeyFlowClient.get().views().onScreenRemoved(this);
        KeyFlowClient.get().saveState();
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
