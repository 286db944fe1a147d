/*
 * Button that passes clicks to a callback and draws itself with UiTheme colors in place of the
 * inherited look. Fill, outline and text colors depend on three states: inactive (field_22763
 * false), hovered (method_25367), or idle. In the hovered and idle states, an accent button, or a
 * toggle whose supplier returns true, gets accent-tinted colors.
 */
package io.github.galsario.keyflow.ui;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

final class KeyFlowButton extends class_4264 {
    private final Consumer<KeyFlowButton> press;
    private final boolean accent;
    /**
     * Stays null unless asToggle is called; render then treats the button as off.
     */
    private BooleanSupplier toggleState;

    KeyFlowButton(int x, int y, int width, int height, class_2561 message, Consumer<KeyFlowButton> press) {
        this(x, y, width, height, message, press, false);
    }

    KeyFlowButton(int x, int y, int width, int height, class_2561 message, Consumer<KeyFlowButton> press, boolean accent) {
        super(x, y, width, height, message);
        this.press = press;
        this.accent = accent;
    }

    @Override
    public void method_25306() {
        press.accept(this);
    }

    /**
     * Sets the tooltip with a 500 ms delay and returns this, so it can be chained after
     * construction.
     */
    KeyFlowButton withTooltip(class_2561 tooltip) {
        method_47400(class_7919.method_47407(tooltip));
        method_47402(Duration.ofMillis(500));
        return this;
    }

    KeyFlowButton asToggle(BooleanSupplier enabled) {
        this.toggleState = enabled;
        return this;
    }

    @Override
    protected void method_48579(class_332 graphics, int mouseX, int mouseY, float delta) {
        // The supplier is read on every render, so the highlight follows outside state without any
        // callback.
        boolean on = toggleState != null && toggleState.getAsBoolean();
        int fill;
        int outline;
        int text;
        if (!field_22763) {
            fill = 0x8A17181A;
            outline = 0x55484A4E;
            text = 0xFF7B7E83;
        } else if (method_25367()) {
            fill = accent || on ? UiTheme.withAlpha(UiTheme.ACCENT, 95) : 0xCE313337;
            outline = UiTheme.ACCENT;
            text = accent || on ? 0xFFE7E9EA : 0xFFF0F0F0;
        } else {
            fill = accent || on ? UiTheme.withAlpha(UiTheme.ACCENT, 0x41) : 0xCA202124;
            outline = accent || on ? UiTheme.withAlpha(UiTheme.ACCENT, 0xB5) : 0x99525559;
            text = accent || on ? 0xFFE7E9EA : 0xFFD0D2D4;
        }
        UiTheme.roundedOutline(graphics, method_46426(), method_46427(), method_25368(), method_25364(), 3, outline, fill);
        class_327 font = class_310.method_1551().field_1772;
        class_2561 label = method_25369();
        // Example for a 100-pixel button: a label wider than 88 is cut to 80 pixels plus "…",
        // leaving room for the ellipsis.
        if (font.method_27525(label) > method_25368() - 12) {
            label = class_2561.method_43470(font.method_27523(label.getString(), method_25368() - 20) + "…");
        }
        graphics.method_27534(font, label,
                method_46426() + method_25368() / 2,
                method_46427() + (method_25364() - 8) / 2,
                text
        );
    }

    @Override
    protected void method_47399(class_6382 output) {
        // Narration is delegated to method_37021.
        method_37021(output);
    }
}
