/*
 * Three vertical placements for the Palette, each giving a translation key; next cycles through
 * them in declaration order.
 */
package io.github.galsario.keyflow.config;

public enum PalettePosition {
    CENTER("center"),
    TOP_CENTER("top_center"),
    BOTTOM_CENTER("bottom_center");

    private final String translationSuffix;

    PalettePosition(String translationSuffix) {
        this.translationSuffix = translationSuffix;
    }

    public String translationKey() {
        // Builds the key from the suffix, e.g. TOP_CENTER gives
        // config.keyflow.position.top_center.
        return "config.keyflow.position." + translationSuffix;
    }

    public PalettePosition next() {
        PalettePosition[] values = values();
        // Wraps past the last constant: BOTTOM_CENTER has ordinal 2, (2 + 1) % 3 = 0, giving
        // CENTER.
        return values[(ordinal() + 1) % values.length];
    }
}
