// Stand-in for Minecraft's MutableText (intermediary class_5250): a literal string or a translation key with
// arguments; a translation is looked up (class_1074) each time the text is read, so a language change shows at once.
package net.minecraft;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class class_5250 implements class_2561 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    private final String literal;
    private final String key;
    private final String fallback;
    private final Object[] args;

    private class_5250(String literal, String key, String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    static class_5250 literal(String text) {
        return new class_5250(text == null ? "" : text, null, null, null);
    }

    static class_5250 translatable(String key, String fallback, Object[] args) {
        return new class_5250(null, key, fallback, args == null ? new Object[0] : args.clone());
    }

    @Override
    public String getString() {
        if (key == null) return literal;
        String template = class_1074.lookup(key);
        if (template == null) template = fallback != null ? fallback : key;
        return format(template, args);
    }

    /** Minecraft's rule: %s and %n$s take arguments, %% is a percent sign; anything else shows the template as is. */
    static String format(String template, Object[] args) {
        Matcher matcher = ARG.matcher(template);
        StringBuilder out = new StringBuilder();
        int next = 0;
        int last = 0;
        while (matcher.find()) {
            out.append(template, last, matcher.start());
            last = matcher.end();
            String conversion = matcher.group(2);
            if (conversion.equals("%") && matcher.group(1) == null) {
                out.append('%');
                continue;
            }
            if (!conversion.equals("s")) return template;
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) return template;
            Object arg = args[index];
            out.append(arg instanceof class_2561 text ? text.getString() : String.valueOf(arg));
        }
        out.append(template, last, template.length());
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
