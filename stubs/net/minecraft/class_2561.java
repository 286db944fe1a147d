// Stand-in for Minecraft's Text (intermediary class_2561): literal and translatable text, resolved when read.
package net.minecraft;

public interface class_2561 {
    String getString();

    static class_5250 method_43471(String key) { // translatable
        return class_5250.translatable(key, null, new Object[0]);
    }

    static class_5250 method_43469(String key, Object... args) { // translatable with arguments
        return class_5250.translatable(key, null, args);
    }

    static class_5250 method_48322(String key, String fallback) { // translatableWithFallback
        return class_5250.translatable(key, fallback, new Object[0]);
    }

    static class_5250 method_43470(String text) { // literal
        return class_5250.literal(text);
    }

    static class_5250 method_43473() { // empty
        return class_5250.literal("");
    }
}
