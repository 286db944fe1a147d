package io.github.galsario.keyflow.search;

import java.util.Locale;

/// The one text form that search, classification and protection compare:
/// lower case, camelCase split into words, everything but letters, digits,
/// `@` and `!` turned into single spaces, trimmed.
public final class TextNormalizer {
    private TextNormalizer() {}

    public static String normalize(String text) {
        if (text == null) return "";
        StringBuilder out = new StringBuilder(text.length() + 8);
        boolean pendingSpace = false;
        char previous = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '@' || c == '!') {
                if (Character.isUpperCase(c) && Character.isLowerCase(previous)) pendingSpace = true;
                if (pendingSpace && out.length() > 0) out.append(' ');
                pendingSpace = false;
                out.append(c);
            } else {
                pendingSpace = true;
            }
            previous = c;
        }
        return out.toString().toLowerCase(Locale.ROOT);
    }
}
