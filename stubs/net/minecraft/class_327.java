// Stand-in for Minecraft's TextRenderer (intermediary class_327): every character is 6 px wide; measures, trims and wraps by that.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_327 {
    static final int CHAR_WIDTH = 6;

    public class_327() {
    }

    /**
     * A width is the code point count times 6, so "abc" measures 18; Minecraft adds up each
     * glyph's width from the font.
     */
    public int method_1727(String text) { // getWidth(String)
        return text == null ? 0 : text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int method_27525(class_2561 text) { // getWidth(StringVisitable)
        return method_1727(text.getString());
    }

    public String method_27523(String text, int maxWidth) { // trimToWidth
        int chars = Math.max(0, maxWidth) / CHAR_WIDTH;
        if (text.codePointCount(0, text.length()) <= chars) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, chars));
    }

    public List<class_5481> method_1728(class_2561 text, int maxWidth) { // wrapLines
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            String rest = paragraph;
            while (rest.length() > perLine) {
                int cut = rest.lastIndexOf(' ', perLine);
                if (cut <= 0) {
                    lines.add(line(rest.substring(0, perLine)));
                    rest = rest.substring(perLine);
                } else {
                    lines.add(line(rest.substring(0, cut)));
                    rest = rest.substring(cut + 1);
                }
            }
            lines.add(line(rest));
        }
        return lines;
    }

    private static class_5481 line(String text) {
        return () -> text;
    }
}
