/*
 * Computes the palette panel's geometry from the screen size, a scale percent, a compact flag and
 * a vertical position. Width and height are each sized by scaledSize between a minimum, a normal
 * size and the space left inside the margins. The panel is then centred horizontally and anchored
 * vertically. The inner regions are stacked top to bottom (header, search box, list, footer), and
 * the list is cut to whole rows. For example, an 800×480 screen at scale 100, not compact, gives a
 * 440×248 panel at (180, 116) showing 4 rows.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.config.KeyFlowConfig;
import io.github.galsario.keyflow.config.PalettePosition;

/**
 * The palette's measurements at the current scale, so what is drawn and
 * what is clickable are derived from the same values.
 */
record PaletteLayout(
    int panelX,
    int panelY,
    int panelWidth,
    int panelHeight,
    int padding,
    int headerHeight,
    int searchX,
    int searchY,
    int searchWidth,
    int searchHeight,
    int listX,
    int listY,
    int listWidth,
    int listHeight,
    int rowHeight,
    int visibleRows,
    int footerY,
    int footerHeight
) {
    static PaletteLayout calculate(
        int screenWidth,
        int screenHeight,
        int scalePercent,
        boolean compact,
        PalettePosition position
    ) {
        // The wider margin needs both dimensions to be large; an 800×480 screen gets 12, a 500×480
        // screen gets 6.
        int margin = screenWidth >= 560 && screenHeight >= 330 ? 12 : 6;
        // The floors of 180 and 160 keep a usable panel on tiny screens, even if it then overruns
        // the margins.
        int availableW = Math.max(180, screenWidth - margin * 2);
        int availableH = Math.max(160, screenHeight - margin * 2);

        // Scaling grows the panel only within the currently usable space.
        int minW = Math.min(availableW, compact ? 200 : 220);
        // At 800 wide the candidate is round(800×0.55) = 440, which already lies inside the
        // 400..480 range.
        int normalW = screenWidth < 560
            ? availableW
            : clamp((int) Math.round(screenWidth * 0.55),
                (int) Math.round(screenWidth * 0.5),
                (int) Math.round(screenWidth * 0.6));
        normalW = Math.min(normalW, availableW);
        // At scale 100 this returns normalW exactly, for example 440.
        int width = scaledSize(scalePercent, minW, normalW, availableW, KeyFlowConfig.MIN_PALETTE_SCALE, KeyFlowConfig.MAX_PALETTE_SCALE);

        // An aspect-ratio target below the minimum width protects practical
        // height, but can never force the panel outside the current margins.
        int minH = Math.min(availableH, Math.max(
            compact ? 145 : 180,
            (int) Math.round(minW * 9.0 / 16.0)));
        int normalH;
        if (screenHeight < 330) {
            normalH = availableH;
        } else {
            // 440 × 9/16 = 247.5 rounds to 248, which already lies inside 240..288 on a 480-high
            // screen.
            int aspectH = (int) Math.round(normalW * 9.0 / 16.0);
            normalH = clamp(aspectH,
                (int) Math.round(screenHeight * 0.5),
                (int) Math.round(screenHeight * 0.6));
            normalH = Math.min(normalH, availableH);
        }
        int height = scaledSize(scalePercent, minH, normalH, availableH, KeyFlowConfig.MIN_PALETTE_SCALE, KeyFlowConfig.MAX_PALETTE_SCALE);

        double anchor = switch (position) {
            case TOP_CENTER -> 0.40;
            case BOTTOM_CENTER -> 0.60;
            default -> 0.50;
        };
        // Position never changes x; it only moves the panel vertically.
        int x = (screenWidth - width) / 2;
        // When the panel is taller than the space between the margins, the upper bound falls below
        // margin and clamp returns margin, pinning the panel to the top. In the 800×480 example,
        // round(240 − 124) = 116 lies inside 12..220.
        int y = clamp((int) Math.round(screenHeight * anchor - height / 2.0),
            margin,
            screenHeight - margin - height);

        int pad = compact ? 10 : 14;
        int headerHeight = compact ? 30 : 35;
        int searchHeight = compact ? 22 : 25;
        int footerHeight = compact ? 27 : 32;
        int rowHeight = compact ? 24 : 30;
        int searchX = x + pad;
        int searchY = y + headerHeight;
        int searchW = width - pad * 2;
        int listX = x + pad;
        int listY = searchY + searchHeight + (compact ? 4 : 6);
        int footerY = y + height - footerHeight;
        // Derive the visible row count from the real list region so that no
        // partial last row is shown.
        int listAvailableHeight = Math.max(rowHeight,
            (footerY - listY) - (compact ? 3 : 5));
        // In the example, footerY 332 minus listY 182 minus 5 leaves 145, and 145 / 30 gives 4
        // rows and a 120-pixel list.
        int visibleRows = Math.max(1, listAvailableHeight / rowHeight);
        int listHeight = visibleRows * rowHeight;

        // The list reuses the search width, so both share the same left and right insets.
        return new PaletteLayout(
            x, y, width, height, pad, headerHeight,
            searchX, searchY, searchW, searchHeight,
            listX, listY, searchW, listHeight, rowHeight, visibleRows,
            footerY, footerHeight);
    }

    /**
     * If max is below min, min wins.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int scaledSize(
        int scalePercent, int min, int normal, int max,
        int minPercent, int maxPercent
    ) {
        // At or below 100 the size runs linearly from min (at minPercent) to normal (at 100).
        // Above 100 it runs from normal to max (at maxPercent). An out-of-range percent is clamped
        // first.
        int scale = clamp(scalePercent, minPercent, maxPercent);
        if (scale <= 100) {
            double t = (scale - minPercent) / (double) (100 - minPercent);
            return (int) Math.round(min + (normal - min) * t);
        }
        double t = (scale - 100) / (double) (maxPercent - 100);
        return (int) Math.round(normal + (max - normal) * t);
    }
}
