package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.config.AccentTheme;
import io.github.galsario.keyflow.config.KeyFlowConfig;

import net.minecraft.class_332;

/** Shared colours and shapes of the KeyFlow screens, drawn with plain fills. */
final class UiTheme {
    /** The chosen accent (opaque ARGB); follows {@link KeyFlowConfig#ACCENT_THEME} through {@link #refresh()}. */
    static int ACCENT;
    static int ACCENT_SOFT;

    static {
        // First loaded by a screen, after KeyFlow.onInitializeClient has loaded the config.
        refresh();
    }

    private UiTheme() {}

    /** Re-reads the accent from the config; called whenever the accent changes. */
    static void refresh() {
        AccentTheme theme = KeyFlowConfig.ACCENT_THEME.get();
        if (theme == AccentTheme.CUSTOM) {
            int rgb = KeyFlowConfig.CUSTOM_ACCENT_RGB.get() & 0xFFFFFF;
            ACCENT = 0xFF000000 | rgb;
            // Halfway towards a light grey, like the built-in themes' soft shades.
            ACCENT_SOFT = 0xFF000000 | (((rgb & 0xFEFEFE) >> 1) + 0x707070);
        } else {
            ACCENT = theme.color();
            ACCENT_SOFT = theme.softColor();
        }
    }

    static int withAlpha(int argb, int alpha) {
        return (Math.max(0, Math.min(255, alpha)) << 24) | (argb & 0xFFFFFF);
    }

    static void panel(class_332 graphics, int x, int y, int width, int height, int radius) {
        roundedOutline(graphics, x, y, width, height, radius, 0xC0404247, 0xF0121315);
    }

    static void roundedRect(class_332 graphics, int x, int y, int width, int height, int radius, int color) {
        if (width <= 0 || height <= 0) return;
        int r = clampRadius(radius, width, height);
        graphics.method_25294(x, y + r, x + width, y + height - r, color);
        for (int row = 0; row < r; row++) {
            int inset = inset(r, row);
            graphics.method_25294(x + inset, y + row, x + width - inset, y + row + 1, color);
            graphics.method_25294(x + inset, y + height - row - 1, x + width - inset, y + height - row, color);
        }
    }

    /** A rounded rectangle with a one-pixel outline; the two never overlap, so translucent colours stay true. */
    static void roundedOutline(class_332 graphics, int x, int y, int width, int height, int radius,
                               int outline, int fill) {
        if (width <= 2 || height <= 2) {
            roundedRect(graphics, x, y, width, height, radius, outline);
            return;
        }
        int r = Math.max(1, clampRadius(radius, width, height));
        int inner = r - 1;
        int right = x + width;
        // Straight middle band: one column of outline on each side.
        graphics.method_25294(x, y + r, x + 1, y + height - r, outline);
        graphics.method_25294(right - 1, y + r, right, y + height - r, outline);
        graphics.method_25294(x + 1, y + r, right - 1, y + height - r, fill);
        for (int row = 0; row < r; row++) {
            int outer = inset(r, row);
            int top = y + row;
            int bottom = y + height - row - 1;
            if (row == 0) {
                graphics.method_25294(x + outer, top, right - outer, top + 1, outline);
                graphics.method_25294(x + outer, bottom, right - outer, bottom + 1, outline);
                continue;
            }
            int edge = 1 + inset(inner, row - 1);
            for (int rowY : new int[] {top, bottom}) {
                graphics.method_25294(x + outer, rowY, x + Math.max(outer, edge), rowY + 1, outline);
                graphics.method_25294(right - Math.max(outer, edge), rowY, right - outer, rowY + 1, outline);
                graphics.method_25294(x + edge, rowY, right - edge, rowY + 1, fill);
            }
        }
    }

    private static int clampRadius(int radius, int width, int height) {
        return Math.max(0, Math.min(radius, Math.min(width, height) / 2));
    }

    /** Horizontal inset of a corner of radius {@code r} at {@code row} rows from the straight edge. */
    private static int inset(int r, int row) {
        if (row >= r) return 0;
        double dy = r - row - 0.5;
        return r - (int) Math.round(Math.sqrt(r * r - dy * dy));
    }
}
