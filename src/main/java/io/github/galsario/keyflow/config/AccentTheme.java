/*
 * Fixed accent colour presets, each with a main colour, a softer companion colour and a
 * translation key; every colour is packed with 0xFF in its top byte.
 */
package io.github.galsario.keyflow.config;

public enum AccentTheme {
    CYAN(0xFF78D8C8, 0xFFA0D9D0, "accent.keyflow.cyan"),
    BLUE(0xFF76A9F2, 0xFFA9C6EE, "accent.keyflow.blue"),
    GREEN(0xFF82CE7A, 0xFFAAD9A5, "accent.keyflow.green"),
    GOLD(0xFFE2B960, 0xFFE4CD9B, "accent.keyflow.gold"),
    PURPLE(0xFFA98CE8, 0xFFC4B1E7, "accent.keyflow.purple"),
    ROSE(0xFFE58DAD, 0xFFE6B1C4, "accent.keyflow.rose"),
    RED(0xFFE47C76, 0xFFE3AAA6, "accent.keyflow.red"),
    /**
     * CUSTOM reuses CYAN's two colours; the user-chosen value is kept separately in
     * KeyFlowConfig.CUSTOM_ACCENT_RGB.
     */
    CUSTOM(0xFF78D8C8, 0xFFA0D9D0, "accent.keyflow.custom");

    private final int color;
    private final int softColor;
    private final String translationKey;

    AccentTheme(int color, int softColor, String translationKey) {
        this.color = color;
        this.softColor = softColor;
        this.translationKey = translationKey;
    }

    public int color() { return color; }

    public int softColor() { return softColor; }

    public String translationKey() { return translationKey; }
}
