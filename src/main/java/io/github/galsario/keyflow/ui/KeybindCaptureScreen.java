/*
 * Screen that captures the next key or mouse button for one class_304, stores it, saves options
 * and returns to the parent. Escape closes without changes, and Delete or Backspace store
 * class_3675.field_16237. Any other key, or a mouse click, is applied. When chords are allowed, a
 * key that KeyModifier.fromKey recognizes is only recorded as pending. Releasing that same key
 * then binds it alone, while pressing another key first uses the pending modifier.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.input.KeyModifier;

import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

public final class KeybindCaptureScreen extends KeyFlowScreen {
    private final class_437 parent;
    private final class_304 mapping;
    private final boolean chordAllowed;
    /**
     * NONE means no modifier is pending; the paired key starts as class_3675.field_16237 and is
     * only compared while a modifier is pending.
     */
    private KeyModifier pendingModifier = KeyModifier.NONE;
    private class_3675.class_306 pendingModifierKey = class_3675.field_16237;

    public KeybindCaptureScreen(class_437 parent, class_304 mapping, boolean chordAllowed) {
        super(class_2561.method_43471("screen.keyflow.bind_capture"));
        this.parent = parent;
        this.mapping = mapping;
        this.chordAllowed = chordAllowed;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        renderKeyFlowBackground(graphics, mouseX, mouseY, delta);
        graphics.method_25294(0, 0, field_22789, field_22790, 0x32000000);
        // Example: width 480 gives 326 (480 * 0.68 truncated, within 300 to 420); width 300 gives
        // 204, raised to 300, then capped to 280 by the 20-pixel margin.
        int width = Math.min(field_22789 - 20, Math.min(420, Math.max(300, (int) (field_22789 * 0.68f))));
        int height = Math.min(166, field_22790 - 20);
        int left = (field_22789 - width) / 2;
        int top = (field_22790 - height) / 2;
        UiTheme.panel(graphics, left, top, width, height, 5);
        graphics.method_27534(field_22793, field_22785, field_22789 / 2, top + 13, 0xFF83868B);
        drawCenteredFit(graphics, class_2561.method_43469(
                "screen.keyflow.bind_capture_title", mapping.method_16007()), top + 33, width - 32, 0xFFF0F0F0);
        // The prompt switches to the waiting text, with the modifier's enum name, once a modifier
        // is pending.
        class_2561 prompt = pendingModifier == KeyModifier.NONE
                ? class_2561.method_43471(chordAllowed
                ? "screen.keyflow.bind_capture_prompt_chord" : "screen.keyflow.bind_capture_prompt_key")
                : class_2561.method_43469("screen.keyflow.bind_capture_waiting", pendingModifier.name());
        UiTheme.roundedOutline(graphics, left + 18, top + 54, width - 36, 31, 4, 0x99525559, 0xCF17181A);
        drawCenteredFit(graphics, prompt, top + 65, width - 54, UiTheme.ACCENT_SOFT);
        drawCenteredFit(graphics, class_2561.method_43471(pendingModifier == KeyModifier.NONE
                ? "screen.keyflow.bind_capture_help"
                : "screen.keyflow.bind_capture_release_modifier"), top + 99, width - 28, 0xFFB7B9BC);
        drawCenteredFit(graphics, class_2561.method_43471("screen.keyflow.bind_capture_controls"), top + 121, width - 28, 0xFF83868B);
        super.method_25394(graphics, mouseX, mouseY, delta);
    }

    private void drawCenteredFit(class_332 graphics, class_2561 text, int y, int maxWidth, int color) {
        // Text wider than maxWidth is cut to fit, with no ellipsis.
        graphics.method_25300(field_22793,
                field_22793.method_27523(text.getString(), maxWidth),
                field_22789 / 2, y, color);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DELETE || keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            apply(class_3675.field_16237, KeyModifier.NONE);
            return true;
        }

        class_3675.class_306 key = class_3675.method_15985(keyCode, scanCode);
        KeyModifier pressedModifier = KeyModifier.fromKey(key);
        // Without chords, modifier keys fall through and are bound like any other key.
        if (chordAllowed && pressedModifier != KeyModifier.NONE) {
            // Do not save yet; wait for the modifier's release or a following key.
            pendingModifier = pressedModifier;
            pendingModifierKey = key;
            return true;
        }

        // A pending modifier takes precedence over the modifier state checked at the time of this
        // key press.
        KeyModifier modifier = chordAllowed ? activeModifier() : KeyModifier.NONE;
        if (pendingModifier != KeyModifier.NONE) {
            modifier = pendingModifier;
        }
        apply(key, modifier);
        return true;
    }

    @Override
    public boolean method_16803(int keyCode, int scanCode, int modifiers) {
        class_3675.class_306 released = class_3675.method_15985(keyCode, scanCode);
        // Only the release of the exact key that set the pending modifier binds that key by
        // itself; other releases go to the superclass.
        if (chordAllowed && pendingModifier != KeyModifier.NONE && pendingModifierKey.equals(released)) {
            apply(released, KeyModifier.NONE);
            return true;
        }
        return super.method_16803(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // A click binds at once, converting the button number with method_1447 on
        // class_3675.class_307.field_1672.
        apply(class_3675.class_307.field_1672.method_1447(button),
                chordAllowed ? activeModifier() : KeyModifier.NONE);
        return true;
    }

    private KeyModifier activeModifier() {
        // If several are held, CONTROL wins over SHIFT, and SHIFT over ALT.
        if (method_25441()) {
            return KeyModifier.CONTROL;
        }
        if (method_25442()) {
            return KeyModifier.SHIFT;
        }
        if (method_25443()) {
            return KeyModifier.ALT;
        }
        return KeyModifier.NONE;
    }

    private void apply(class_3675.class_306 key, KeyModifier modifier) {
        mapping.method_1422(key);
        // Each capture ends here: the key is written, class_304.method_1426() runs, options are
        // saved when the client and its options exist, and the screen closes.
        class_304.method_1426();
        if (field_22787 != null && field_22787.field_1690 != null) {
            field_22787.field_1690.method_1640();
        }
        method_25419();
    }

    /**
     * Returns to the parent screen.
     */
    @Override
    public void method_25419() {
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
