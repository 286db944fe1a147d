/*
 * Abstract slider that keeps the inherited value handling and replaces the drawing. It draws a
 * rounded outline that turns accent-colored on hover, a translucent fill proportional to
 * field_22753, a 4-pixel handle and the centered message.
 */
package io.github.galsario.keyflow.ui;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_357;

abstract class KeyFlowSlider extends class_357 {
    protected KeyFlowSlider(int x, int y, int width, int height, double value) {
        super(x, y, width, height, class_2561.method_43473(), value);
    }

    @Override
    public void method_48579(class_332 graphics, int mouseX, int mouseY, float delta) {
        int outline = method_25367() ? UiTheme.ACCENT : 0xAA4A4D52;
        UiTheme.roundedOutline(graphics, method_46426(), method_46427(), method_25368(), method_25364(), 3, outline, 0xCA202124);
        // Example: width 104 and value 0.5 give round(100 * 0.5) = 50 pixels; the minimum of 8
        // keeps some fill visible at value 0.
        int fillWidth = Math.max(8, (int) Math.round((method_25368() - 4) * field_22753));
        UiTheme.roundedRect(graphics, method_46426() + 2, method_46427() + 2, fillWidth, method_25364() - 4, 2, UiTheme.withAlpha(UiTheme.ACCENT, 0x5A));
        // The travel spans width - 8, so at value 1 the 4-pixel handle ends 2 pixels inside the
        // right edge.
        int handleX = method_46426() + 2 + (int) Math.round((method_25368() - 8) * field_22753);
        UiTheme.roundedRect(graphics, handleX, method_46427() + 2, 4, method_25364() - 4, 2, UiTheme.ACCENT);
        graphics.method_27534(class_310.method_1551().field_1772, method_25369(),
                method_46426() + method_25368() / 2,
                method_46427() + Math.max(2, (method_25364() - 8) / 2),
                0xFFD0D2D4
        );
    }
}
