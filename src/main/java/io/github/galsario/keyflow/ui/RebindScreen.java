/*
 * Shows a modal that waits for one key press or mouse click and turns it into a change to one
 * action's binding through the rebind service from KeyFlowClient. Drawing shows the themed panel,
 * the action title fitted to the modal, a prompt, help text and, for actions ProtectionRules
 * flags, a red warning. Each input handler does one rebind, unbind or reset, or nothing for
 * Escape, and then returns to the parent screen.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.conflict.ProtectionRules;
import io.github.galsario.keyflow.input.KeyModifier;
import io.github.galsario.keyflow.model.ActionEntry;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public final class RebindScreen extends KeyFlowScreen {
    private final class_437 parent;
    private final ActionEntry action;

    public RebindScreen(class_437 parent, ActionEntry action) {
        super(class_2561.method_43471("screen.keyflow.rebind"));
        this.parent = parent;
        this.action = action;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        renderKeyFlowBackground(graphics, mouseX, mouseY, delta);
        graphics.method_25294(0, 0, field_22789, field_22790, 0x32000000);
        // Width is 68% of field_22789, clamped to 300..430, then capped 20 px under field_22789:
        // 800 gives 544, which is clamped to 430; 320 gives 217, which is raised to 300; 300 gives
        // 300, which the cap cuts to 280.
        int modalWidth = Math.min(field_22789 - 20, Math.min(430, Math.max(300, (int) (field_22789 * 0.68f))));
        int modalHeight = Math.min(166, field_22790 - 20);
        int x = (field_22789 - modalWidth) / 2;
        int y = (field_22790 - modalHeight) / 2;
        UiTheme.panel(graphics, x, y, modalWidth, modalHeight, 5);
        graphics.method_27534(field_22793, field_22785, field_22789 / 2, y + 13, 0xFF83868B);
        String actionTitle = field_22793.method_27523(action.title(), modalWidth - 36);
        graphics.method_25300(field_22793, actionTitle, field_22789 / 2, y + 32, 0xFFF0F0F0);
        UiTheme.roundedOutline(graphics, x + 18, y + 52, modalWidth - 36, 31, 4, 0x99525559, 0xCF17181A);
        drawCenteredFit(graphics, class_2561.method_43471("screen.keyflow.rebind_prompt"), y + 63, modalWidth - 54, UiTheme.ACCENT_SOFT);
        drawCenteredFit(graphics, class_2561.method_43471("screen.keyflow.rebind_help"), y + 94, modalWidth - 28, 0xFFB7B9BC);
        if (ProtectionRules.isProtected(action)) drawCenteredFit(graphics, class_2561.method_43471("screen.keyflow.protected_warning"), y + 116, modalWidth - 28, 0xFFF08484);
        super.method_25394(graphics, mouseX, mouseY, delta);
    }

    /**
     * Fits the translated string to maxWidth with method_27523 and centres it at field_22789 / 2.
     */
    private void drawCenteredFit(class_332 graphics, class_2561 text, int y, int maxWidth, int color) {
        graphics.method_25300(field_22793, field_22793.method_27523(text.getString(), maxWidth), field_22789 / 2, y, color);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape, Delete and Backspace are caught before the generic path, so none of them can
        // become the new binding; Escape leaves the mapping untouched.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DELETE || keyCode == GLFW.GLFW_KEY_BACKSPACE) {
            KeyFlowClient.get().rebind().unbind(action);
            method_25419();
            return true;
        }
        // R means reset only while method_25441 holds; otherwise it falls through and is bound
        // like any other key.
        if (keyCode == GLFW.GLFW_KEY_R && method_25441()) {
            KeyFlowClient.get().rebind().reset(action);
            method_25419();
            return true;
        }
        // Every other key is bound bare with KeyModifier.NONE; the modifiers argument is not read.
        KeyFlowClient.get().rebind().rebind(action, class_3675.class_307.field_1668.method_1447(keyCode), KeyModifier.NONE);
        method_25419();
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Any mouse button is bound as it is, also with no modifier, so a click cannot cancel.
        KeyFlowClient.get().rebind().rebind(action, class_3675.class_307.field_1672.method_1447(button), KeyModifier.NONE);
        method_25419();
        return true;
    }

    @Override
    public void method_25419() { field_22787.method_1507(parent); }

    @Override
    public boolean method_25421() { return false; }
}
