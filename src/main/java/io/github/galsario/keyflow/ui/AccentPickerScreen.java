/*
 * Lets the user pick an accent colour. The layout method places one toggle button per AccentTheme
 * in two columns, then a hex text field and a Done button. The draw method adds the panel, the
 * field frame and the colour swatches around those widgets, using layout values kept in fields.
 * Choosing a theme, or typing six hex digits, goes through choose, which writes KeyFlowConfig,
 * saves it and calls UiTheme.refresh so the new accent shows at once. Closing returns to the
 * parent screen.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.config.AccentTheme;
import io.github.galsario.keyflow.config.KeyFlowConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

/** Accent choice: one button per theme, a hex field for a custom colour, and Done. */
final class AccentPickerScreen extends KeyFlowScreen {
    private final class_437 parent;
    /**
     * Kept in AccentTheme.values() order, because the draw loop pairs button i with themes[i].
     */
    private final List<KeyFlowButton> themeButtons = new ArrayList<>();
    private class_342 hexField;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int fieldY;

    AccentPickerScreen(class_437 parent) {
        super(class_2561.method_43471("screen.keyflow.accent"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Compact when the height is under 330 or the width under 420. For a 400x300 screen:
        // compact, panelWidth min(360, 392) = 360, panelHeight min(220, 292) = 220.
        boolean compactLayout = field_22790 < 330 || field_22789 < 420;
        panelWidth = Math.min(360, field_22789 - (compactLayout ? 8 : 20));
        panelHeight = Math.min(220, field_22790 - 8);
        panelX = (field_22789 - panelWidth) / 2;
        panelY = (field_22790 - panelHeight) / 2;
        int padding = compactLayout ? 8 : 16;
        int gap = compactLayout ? 4 : 8;
        // Two columns sharing the inner width: with panelWidth 360, padding 16 and gap 8, each
        // column is (360 - 32 - 8) / 2 = 160.
        int controlWidth = (panelWidth - padding * 2 - gap) / 2;
        int rowStep = compactLayout ? 17 : 23;
        int controlHeight = compactLayout ? 15 : 18;
        int y = panelY + (compactLayout ? 26 : 30);

        // The layout can run more than once; without clearing, old buttons would stay in the list
        // and break the index pairing in the draw loop.
        themeButtons.clear();
        AccentTheme[] themes = AccentTheme.values();
        for (int i = 0; i < themes.length; i++) {
            AccentTheme theme = themes[i];
            // i % 2 picks the column and i / 2 the row, so theme index 3 lands in the right column
            // of the second row.
            int x = panelX + padding + (i % 2) * (controlWidth + gap);
            KeyFlowButton button = new KeyFlowButton(x, y + (i / 2) * rowStep, controlWidth, controlHeight,
                class_2561.method_43471(theme.translationKey()), pressed -> choose(theme, null))
                .asToggle(() -> KeyFlowConfig.ACCENT_THEME.get() == theme);
            themeButtons.add(method_37063(button));
        }

        // The row count is rounded up: with five themes, (5 + 1) / 2 = 3 rows, and the field sits
        // 12 pixels below the last row.
        fieldY = y + (themes.length + 1) / 2 * rowStep + 12;
        hexField = new class_342(field_22793, panelX + padding + 6, fieldY + 5, controlWidth - 12, 12,
            class_2561.method_43471("screen.keyflow.accent_hex"));
        hexField.method_1858(false);
        // Seven characters leave room for an optional '#' plus six digits.
        hexField.method_1880(7);
        // The filter accepts partial input of zero to six digits so that typing can proceed; only
        // a complete six-digit value is applied.
        hexField.method_1890(text -> text.matches("#?[0-9a-fA-F]{0,6}"));
        hexField.method_1868(0xFFF0F0F0);
        hexField.method_1860(0xFF83868B);
        hexField.method_47404(class_2561.method_43471("screen.keyflow.accent_hex_hint"));
        // Shows the current custom colour as six upper-case hex digits, for example 0x3A7BD5 as
        // "3A7BD5".
        hexField.method_1852(String.format(Locale.ROOT, "%06X", KeyFlowConfig.CUSTOM_ACCENT_RGB.get()));
        hexField.method_1863(text -> {
            String hex = text.startsWith("#") ? text.substring(1) : text;
            // Six hex digits always fit in an int, and a match switches the theme to CUSTOM with
            // that colour.
            if (hex.matches("[0-9a-fA-F]{6}")) choose(AccentTheme.CUSTOM, Integer.parseInt(hex, 16));
        });
        method_37063(hexField);

        int doneHeight = compactLayout ? 17 : 19;
        method_37063(new KeyFlowButton(field_22789 / 2 - 70, panelY + panelHeight - doneHeight - 7, 140, doneHeight,
            class_2561.method_43471("gui.done"), button -> method_25419(), true));
    }

    /** Sets the accent (and the custom colour when given), saves it and applies it at once. */
    private static void choose(AccentTheme theme, Integer customRgb) {
        // A null customRgb leaves the saved colour alone; otherwise only the low 24 bits are
        // stored.
        if (customRgb != null) KeyFlowConfig.CUSTOM_ACCENT_RGB.set(customRgb & 0xFFFFFF);
        KeyFlowConfig.ACCENT_THEME.set(theme);
        // Save and refresh come after both sets, so UiTheme reads the new values.
        KeyFlowConfig.SPEC.save();
        UiTheme.refresh();
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        renderKeyFlowBackground(graphics, mouseX, mouseY, partialTick);
        // A translucent black layer dims everything drawn behind the panel.
        graphics.method_25294(0, 0, field_22789, field_22790, 0x32000000);
        UiTheme.panel(graphics, panelX, panelY, panelWidth, panelHeight, 5);
        graphics.method_27534(field_22793, field_22785, field_22789 / 2, panelY + 10, 0xFFF0F0F0);
        // The frame reaches 6 pixels left of the field and 12 wider, matching the 6-pixel inset
        // used when the field was built.
        int fieldX = hexField.method_46426() - 6;
        int fieldWidth = hexField.method_25368() + 12;
        graphics.method_51439(field_22793, class_2561.method_43471("screen.keyflow.accent_hex"),
            fieldX + 2, fieldY - 10, 0xFFB7B9BC, false);
        UiTheme.roundedOutline(graphics, fieldX, fieldY, fieldWidth, 22, 3,
            hexField.method_25370() ? UiTheme.ACCENT : 0x99525559, 0xCF17181A);
        // A preview square right of the field shows the custom colour, made opaque.
        UiTheme.roundedOutline(graphics, fieldX + fieldWidth + 8, fieldY + 3, 16, 16, 3, 0xFF5A5D61,
            0xFF000000 | KeyFlowConfig.CUSTOM_ACCENT_RGB.get());
        // Widgets are drawn after the panel so that they sit on top; KeyFlowScreen's empty
        // background override stops the superclass from covering the panel.
        super.method_25394(graphics, mouseX, mouseY, partialTick);

        // A swatch of each theme's colour at the left of its button.
        AccentTheme[] themes = AccentTheme.values();
        for (int i = 0; i < themeButtons.size(); i++) {
            KeyFlowButton button = themeButtons.get(i);
            // The CUSTOM swatch shows the saved RGB with full alpha; the other swatches use their
            // theme's colour.
            int color = themes[i] == AccentTheme.CUSTOM
                ? 0xFF000000 | KeyFlowConfig.CUSTOM_ACCENT_RGB.get() : themes[i].color();
            // The swatch is at most 8 pixels and is centred vertically: a button 18 high gives
            // min(8, 12) = 8, placed (18 - 8) / 2 = 5 pixels down.
            int size = Math.min(8, button.method_25364() - 6);
            int swatchY = button.method_46427() + (button.method_25364() - size) / 2;
            UiTheme.roundedRect(graphics, button.method_46426() + 5, swatchY, size, size, 2, color);
        }
    }

    @Override
    public void method_25419() {
        // Opens the parent screen again instead of closing to the game.
        field_22787.method_1507(parent);
    }
}
