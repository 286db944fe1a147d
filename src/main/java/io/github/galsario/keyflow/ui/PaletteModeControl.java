/*
 * Draws and handles clicks for two header controls: a centred button labelled with the wheel text,
 * and a square settings button at the header's right. Both rectangles are recomputed from the
 * screen's current PaletteLayout on each call. Because render and mouseClicked use the same
 * rectangles, what is drawn is also what is clickable.
 */
package io.github.galsario.keyflow.ui;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

/** Drawn palette ↔ wheel switch centered in the palette header, plus the settings button at its right. */
public final class PaletteModeControl {
    /**
     * Only static members; no instances.
     */
    private PaletteModeControl() {}

    public static void render(
        PaletteScreen screen,
        class_332 graphics,
        int mouseX,
        int mouseY
    ) {
        Bounds b = bounds(screen);
        renderButton(graphics, b.x(), b.y(), b.width(), b.height(),
            class_2561.method_43471("view.keyflow.wheel"),
            inside(mouseX, mouseY, b.x(), b.y(), b.width(), b.height()));
        Bounds settings = settingsBounds(screen);
        boolean settingsHovered = inside(mouseX, mouseY,
            settings.x(), settings.y(), settings.width(), settings.height());
        renderSettingsButton(graphics, settings, settingsHovered);
        if (settingsHovered) {
            // When the settings button is hovered, the config label is passed to graphics together
            // with the mouse position.
            graphics.method_51438(class_310.method_1551().field_1772,
                class_2561.method_43471("screen.keyflow.config"),
                mouseX, mouseY);
        }
    }

    public static boolean mouseClicked(
        PaletteScreen screen,
        double mouseX,
        double mouseY,
        int button
    ) {
        // Only button 0 is handled. Any other button returns false without testing either area.
        if (button != 0) return false;
        Bounds settings = settingsBounds(screen);
        // Settings is tested first, so it takes the click wherever the two rectangles overlap on a
        // narrow panel.
        if (inside(mouseX, mouseY, settings.x(), settings.y(),
                settings.width(), settings.height())) {
            // The palette screen is passed to the new ConfigScreen and the click is consumed.
            class_310.method_1551().method_1507(new ConfigScreen(screen));
            return true;
        }
        Bounds b = bounds(screen);
        if (!inside(mouseX, mouseY, b.x(), b.y(), b.width(), b.height())) {
            return false;
        }
        // A click inside the centred button switches the screen to the wheel view.
        screen.switchToWheel();
        return true;
    }

    private static void renderButton(
        class_332 graphics,
        int x,
        int y,
        int width,
        int height,
        class_2561 label,
        boolean hovered
    ) {
        int border = hovered ? UiTheme.ACCENT : 0xA0525559;
        int fill = hovered ? 0xD1282B2C : 0xC91B1D1E;
        // Hovering swaps both the border and the fill, and the same pair of colours is reused by
        // the settings button.
        UiTheme.roundedOutline(graphics, x, y, width, height, 4, border, fill);
        // The label is centred horizontally; the offset of 5 sits the text inside the 18-pixel
        // height.
        graphics.method_27534(class_310.method_1551().field_1772, label,
            x + width / 2, y + 5, hovered ? 0xFFF0F0F0 : 0xFFB7B9BC);
    }

    private static void renderSettingsButton(
        class_332 graphics,
        Bounds bounds,
        boolean hovered
    ) {
        int x = bounds.x();
        int y = bounds.y();
        UiTheme.roundedOutline(graphics, x, y, bounds.width(), bounds.height(),
            4, hovered ? UiTheme.ACCENT : 0xA0525559,
            hovered ? 0xD1282B2C : 0xC91B1D1E);
        // The same hovered and idle text colours as the wheel button's label.
        int stroke = hovered ? 0xFFF0F0F0 : 0xFFB7B9BC;
        // Three slider tracks with an accent knob on each.
        graphics.method_25294(x + 4, y + 5, x + 14, y + 6, stroke);
        graphics.method_25294(x + 4, y + 9, x + 14, y + 10, stroke);
        graphics.method_25294(x + 4, y + 13, x + 14, y + 14, stroke);
        graphics.method_25294(x + 7, y + 3, x + 9, y + 8, UiTheme.ACCENT);
        graphics.method_25294(x + 11, y + 7, x + 13, y + 12, UiTheme.ACCENT);
        graphics.method_25294(x + 5, y + 11, x + 7, y + 16, UiTheme.ACCENT);
    }

    static Bounds bounds(PaletteScreen screen) {
        PaletteLayout layout = screen.paletteLayout();
        class_327 font = class_310.method_1551().field_1772;
        int labelWidth = font.method_27525(class_2561.method_43471("view.keyflow.wheel"));
        // The width is the label width plus 20, kept within 52..92. A 40-pixel label gives 60, and
        // a 100-pixel label is capped at 92.
        int width = Math.max(52, Math.min(92, labelWidth + 20));
        int height = 18;
        int x = layout.panelX() + (layout.panelWidth() - width) / 2;
        // Centred vertically in the header: a header of 35 minus 18 gives an offset of 8.
        int y = layout.panelY() + (layout.headerHeight() - height) / 2;
        return new Bounds(x, y, width, height);
    }

    static Bounds settingsBounds(PaletteScreen screen) {
        PaletteLayout layout = screen.paletteLayout();
        int size = 18;
        // The right edge sits one padding in from the panel edge, matching the right inset of the
        // search box.
        int x = layout.panelX() + layout.panelWidth() - layout.padding() - size;
        int y = layout.panelY() + (layout.headerHeight() - size) / 2;
        return new Bounds(x, y, size, size);
    }

    private static boolean inside(
        double mouseX,
        double mouseY,
        int x,
        int y,
        int width,
        int height
    ) {
        // Half-open test: a point exactly at x + width or y + height counts as outside.
        return mouseX >= x && mouseX < x + width
            && mouseY >= y && mouseY < y + height;
    }

    record Bounds(int x, int y, int width, int height) {}
}
