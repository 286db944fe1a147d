// Stand-in for Minecraft's InputUtil (intermediary class_3675): keys (class_306) interned by type and code and
// found again by translation key; key types (class_307). The keyboard state behind method_15987 follows the
// key presses and releases the host (standin.GameHost) delivers, not the real GLFW state.
package net.minecraft;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.lwjgl.glfw.GLFW;

public final class class_3675 {
    private static final Set<Integer> KEYS_DOWN = ConcurrentHashMap.newKeySet();

    public static final class_306 field_16237 = class_307.field_1668.method_1447(GLFW.GLFW_KEY_UNKNOWN); // UNKNOWN_KEY

    private class_3675() {
    }

    public static class_306 method_15985(int keyCode, int scanCode) { // fromKeyCode
        return keyCode == GLFW.GLFW_KEY_UNKNOWN
                ? class_307.field_1671.method_1447(scanCode)
                : class_307.field_1668.method_1447(keyCode);
    }

    public static class_306 method_15981(String translationKey) { // fromTranslationKey
        class_306 known = class_306.BY_TRANSLATION_KEY.get(translationKey);
        if (known != null) return known;
        for (class_307 type : class_307.values()) {
            if (translationKey.startsWith(type.prefix + ".")) {
                int code = Integer.parseInt(translationKey.substring(type.prefix.length() + 1));
                return type.method_1447(type == class_307.field_1672 ? code - 1 : code);
            }
        }
        throw new IllegalArgumentException("Unknown key name: " + translationKey);
    }

    /**
     * The window argument is ignored. Minecraft calls GLFW for the given window, while this stub
     * only checks the set of codes filled by hostSetKeyDown.
     */
    public static boolean method_15987(long window, int keyCode) { // isKeyPressed
        return KEYS_DOWN.contains(keyCode);
    }

    /** Host side: a key went down or up. */
    public static void hostSetKeyDown(int keyCode, boolean down) {
        if (down) KEYS_DOWN.add(keyCode);
        else KEYS_DOWN.remove(keyCode);
    }

    /** Host side: every key up. */
    public static void hostReleaseAllKeys() {
        KEYS_DOWN.clear();
    }

    // Stand-in for InputUtil.Key: one key of one type; interned, equal by type and code.
    public static final class class_306 {
        static final Map<String, class_306> BY_TRANSLATION_KEY = new ConcurrentHashMap<>();

        private final String translationKey;
        private final class_307 type;
        private final int code;

        private class_306(String translationKey, class_307 type, int code) {
            this.translationKey = translationKey;
            this.type = type;
            this.code = code;
            BY_TRANSLATION_KEY.put(translationKey, this);
        }

        public class_307 method_1442() { // getCategory (type)
            return type;
        }

        public int method_1444() { // getCode
            return code;
        }

        public String method_1441() { // getTranslationKey
            return translationKey;
        }

        /**
         * For keyboard keys, Minecraft asks GLFW for the current layout's name of a printable key
         * and uses the translation otherwise. This stub never consults GLFW and instead passes a
         * name derived from the code and translation key.
         */
        public class_2561 method_27445() { // getLocalizedText
            if (type == class_307.field_1672 && code > 2) return class_2561.method_43469("key.mouse", code + 1);
            if (type == class_307.field_1668) return class_2561.method_48322(translationKey, readableKeyName());
            return class_2561.method_43471(translationKey);
        }

        /** "R", "Right Alt", "F5", "Keypad 1", "Up Arrow": derived from the GLFW code and name. */
        private String readableKeyName() {
            // Codes 33 to 96 map to their own character, for example 82 gives "R". Other names
            // come from the dotted translation key, so "key.keyboard.right.alt" gives "Right Alt".
            if (code > 32 && code <= 96) return String.valueOf((char) code);
            String name = translationKey.substring("key.keyboard.".length());
            if (name.equals("up") || name.equals("down") || name.equals("left") || name.equals("right")) {
                name = name + ".arrow";
            }
            StringBuilder out = new StringBuilder();
            for (String word : name.split("\\.")) {
                if (word.isEmpty()) continue;
                if (out.length() > 0) out.append(' ');
                out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
            }
            return out.toString();
        }

        @Override
        public boolean equals(Object other) {
            return this == other || other instanceof class_306 key && key.type == type && key.code == code;
        }

        @Override
        public int hashCode() {
            return type.hashCode() * 31 + code;
        }

        @Override
        public String toString() {
            return translationKey;
        }
    }

    // Stand-in for InputUtil.Type: KEYSYM (keyboard key codes), SCANCODE, MOUSE (buttons).
    public enum class_307 {
        field_1668("key.keyboard"), // KEYSYM
        field_1671("scancode"),     // SCANCODE
        field_1672("key.mouse");    // MOUSE

        final String prefix;
        private final Map<Integer, class_306> byCode = new ConcurrentHashMap<>();

        class_307(String prefix) {
            this.prefix = prefix;
        }

        static {
            // Named keyboard keys, from the GLFW_KEY_* constants: GLFW_KEY_RIGHT_ALT -> key.keyboard.right.alt,
            // GLFW_KEY_KP_1 -> key.keyboard.keypad.1, GLFW_KEY_LEFT_SUPER -> key.keyboard.left.win.
            Map<Integer, String> names = new HashMap<>();
            for (Field field : GLFW.class.getFields()) {
                if (!field.getName().startsWith("GLFW_KEY_") || field.getName().equals("GLFW_KEY_LAST")
                        || field.getType() != int.class || !Modifier.isStatic(field.getModifiers())) continue;
                String name = field.getName().substring("GLFW_KEY_".length()).toLowerCase(Locale.ROOT)
                        .replace('_', '.').replace("super", "win");
                if (name.startsWith("kp.")) name = "keypad." + name.substring(3);
                try {
                    names.put(field.getInt(null), "key.keyboard." + name);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            names.forEach((code, name) -> field_1668.byCode.computeIfAbsent(code, c -> new class_306(name, field_1668, c)));
            field_1672.byCode.computeIfAbsent(0, c -> new class_306("key.mouse.left", field_1672, c));
            field_1672.byCode.computeIfAbsent(1, c -> new class_306("key.mouse.right", field_1672, c));
            field_1672.byCode.computeIfAbsent(2, c -> new class_306("key.mouse.middle", field_1672, c));
        }

        public class_306 method_1447(int code) { // createFromCode
            return byCode.computeIfAbsent(code,
                    c -> new class_306(prefix + "." + (this == field_1672 ? c + 1 : c), this, c));
        }
    }
}
