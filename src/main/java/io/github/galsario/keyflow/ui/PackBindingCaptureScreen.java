/*
 * Captures one key or mouse button, optionally with a modifier, and passes BindingCodec's encoding
 * of it to callback before returning to parent. Pressing a modifier key alone only arms
 * pendingModifier. The next non-modifier key, or any mouse button, is then bound with that
 * modifier, while releasing the same modifier key first binds that key itself with no modifier.
 * With no pending modifier, the live Control, Shift or Alt state is used.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.input.KeyModifier;
import io.github.galsario.keyflow.profile.BindingCodec;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

public final class PackBindingCaptureScreen extends KeyFlowScreen {
	private final class_437 parent;
	private final Consumer<String> callback;
	/**
	 * Set when a modifier key goes down alone; it takes precedence over the live modifier state in
	 * both the key path and the mouse path.
	 */
	private KeyModifier pendingModifier = KeyModifier.NONE;
	private class_3675.class_306 pendingModifierKey = class_3675.field_16237;

	PackBindingCaptureScreen(class_437 parent, Consumer<String> callback) {
		super(class_2561.method_43471("screen.keyflow.pack_binding"));
		this.parent = parent;
		this.callback = callback;
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// Escape cancels; Delete or Backspace clears the binding
		if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
			method_25419();
			return true;
		}
		if (keyCode == GLFW.GLFW_KEY_DELETE || keyCode == GLFW.GLFW_KEY_BACKSPACE) {
			callback.accept(null);
			method_25419();
			return true;
		}
		class_3675.class_306 key = class_3675.method_15985(keyCode, scanCode);
		KeyModifier modifier = KeyModifier.fromKey(key);
		if (modifier != KeyModifier.NONE) {
			pendingModifier = modifier;
			pendingModifierKey = key;
			return true;
		}
		apply(key, pendingModifier != KeyModifier.NONE ? pendingModifier : modifier());
		return true;
	}

	@Override
	public boolean method_16803(int keyCode, int scanCode, int modifiers) {
		class_3675.class_306 released = class_3675.method_15985(keyCode, scanCode);
		// Only releasing the exact key that armed the pending modifier binds it; other releases
		// fall through.
		if (pendingModifier != KeyModifier.NONE && pendingModifierKey.equals(released)) {
			apply(released, KeyModifier.NONE);
			return true;
		}
		return super.method_16803(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// Every mouse button, the left one included, binds at once.
		apply(class_3675.class_307.field_1672.method_1447(button), pendingModifier != KeyModifier.NONE ? pendingModifier : modifier());
		return true;
	}

	private KeyModifier modifier() {
		// Keeps only one modifier: Control wins over Shift, and Shift over Alt.
		return method_25441() ? KeyModifier.CONTROL : method_25442() ? KeyModifier.SHIFT : method_25443() ? KeyModifier.ALT : KeyModifier.NONE;
	}

	private void apply(class_3675.class_306 key, KeyModifier modifier) {
		callback.accept(BindingCodec.encode(modifier, key));
		method_25419();
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		renderKeyFlowBackground(graphics, mouseX, mouseY, partialTick);
		graphics.method_25294(0, 0, field_22789, field_22790, 0x32000000);
		int panelWidth = Math.min(field_22789 - 20, Math.min(420, Math.max(300, (int) (field_22789 * 0.68f))));
		int panelHeight = Math.min(154, field_22790 - 20);
		int x = (field_22789 - panelWidth) / 2;
		int y = (field_22790 - panelHeight) / 2;
		UiTheme.panel(graphics, x, y, panelWidth, panelHeight, 5);
		graphics.method_27534(field_22793, field_22785, field_22789 / 2, y + 15, 0xFFF0F0F0);
		UiTheme.roundedOutline(graphics, x + 18, y + 43, panelWidth - 36, 32, 4, 0x99525559, 0xCF17181A);
		// While a modifier is pending, the prompt names it and the help line asks for its release.
		class_2561 prompt = pendingModifier == KeyModifier.NONE ? class_2561.method_43471("pack.keyflow.binding_prompt") : class_2561.method_43469("screen.keyflow.bind_capture_waiting", pendingModifier.name());
		drawCenteredFit(graphics, prompt, y + 55, panelWidth - 54, UiTheme.ACCENT_SOFT);
		drawCenteredFit(graphics, class_2561.method_43471(pendingModifier == KeyModifier.NONE ? "pack.keyflow.binding_help" : "screen.keyflow.bind_capture_release_modifier"), y + 91, panelWidth - 28, 0xFFB7B9BC);
		super.method_25394(graphics, mouseX, mouseY, partialTick);
	}

	private void drawCenteredFit(class_332 graphics, class_2561 component, int y, int maxWidth, int color) {
		// Trims the text to maxWidth, then centres it on the screen.
		graphics.method_25300(field_22793, field_22793.method_27523(component.getString(), maxWidth), field_22789 / 2, y, color);
	}

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
