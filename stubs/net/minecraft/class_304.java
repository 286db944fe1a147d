// Stand-in for Minecraft's KeyBinding (intermediary class_304): a named binding with a default and a bound key,
// pressed state and a count of presses not yet consumed; the static code map finds the binding of a key.
package net.minecraft;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_304 {
    private static final Map<String, class_304> KEYS_BY_ID = new LinkedHashMap<>();
    private static final Map<class_3675.class_306, class_304> KEY_TO_BINDINGS = new HashMap<>();

    private final String translationKey;
    private final class_3675.class_306 defaultKey;
    private final String category;
    public class_3675.class_306 field_1655; // boundKey
    public int field_1661; // timesPressed
    private boolean pressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.defaultKey = type.method_1447(code);
        this.field_1655 = defaultKey;
        this.category = category;
        // Minecraft's KeyBinding takes no lock when registering; this stub synchronizes every use
        // of both static maps on KEYS_BY_ID.
        synchronized (KEYS_BY_ID) {
            KEYS_BY_ID.put(translationKey, this);
            KEY_TO_BINDINGS.put(field_1655, this);
        }
    }

    /** onKeyPressed: counts one press for the binding on this key. */
    public static void method_1420(class_3675.class_306 key) {
        class_304 binding;
        synchronized (KEYS_BY_ID) {
            binding = KEY_TO_BINDINGS.get(key);
        }
        if (binding != null) binding.field_1661++;
    }

    /** setKeyPressed: presses or releases the binding on this key. */
    public static void method_1416(class_3675.class_306 key, boolean pressed) {
        class_304 binding;
        synchronized (KEYS_BY_ID) {
            binding = KEY_TO_BINDINGS.get(key);
        }
        if (binding != null) binding.method_23481(pressed);
    }

    /** unpressAll: every binding released, its pending presses dropped (Minecraft does this when a screen opens). */
    public static void method_1437() {
        synchronized (KEYS_BY_ID) {
            for (class_304 binding : KEYS_BY_ID.values()) {
                binding.field_1661 = 0;
                binding.pressed = false;
            }
        }
    }

    /** updateKeysByCode: rebuilds the key to binding map after bound keys changed. */
    public static void method_1426() {
        synchronized (KEYS_BY_ID) {
            KEY_TO_BINDINGS.clear();
            for (class_304 binding : KEYS_BY_ID.values()) KEY_TO_BINDINGS.put(binding.field_1655, binding);
        }
    }

    public boolean method_1434() { // isPressed
        return pressed;
    }

    public void method_23481(boolean pressed) { // setPressed
        this.pressed = pressed;
    }

    public boolean method_1436() { // wasPressed
        if (field_1661 == 0) return false;
        field_1661--;
        return true;
    }

    public String method_1431() { // getTranslationKey
        return translationKey;
    }

    public String method_1423() { // getCategory
        return category;
    }

    public class_3675.class_306 method_1429() { // getDefaultKey
        return defaultKey;
    }

    public void method_1422(class_3675.class_306 key) { // setBoundKey
        this.field_1655 = key;
    }

    public boolean method_1415() { // isUnbound
        return field_1655.equals(class_3675.field_16237);
    }

    public boolean method_1435(class_304 other) { // equals: same bound key
        return field_1655.equals(other.field_1655);
    }

    public class_2561 method_16007() { // getBoundKeyLocalizedText
        return field_1655.method_27445();
    }

    @Override
    public String toString() {
        return translationKey + "=" + field_1655.method_1441();
    }
}
