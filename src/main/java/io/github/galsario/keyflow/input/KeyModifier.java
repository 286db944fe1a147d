package io.github.galsario.keyflow.input;

import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/// Modifier key of a binding chord.
public enum KeyModifier {
    NONE,
    CONTROL,
    SHIFT,
    ALT;

    /// The modifier a pressed key is, or `NONE` for any other key.
    public static KeyModifier fromKey(class_3675.class_306 key) {
        if (key.method_1442() != class_3675.class_307.field_1668) return NONE;
        return switch (key.method_1444()) {
            case GLFW.GLFW_KEY_LEFT_CONTROL, GLFW.GLFW_KEY_RIGHT_CONTROL -> CONTROL;
            case GLFW.GLFW_KEY_LEFT_SHIFT, GLFW.GLFW_KEY_RIGHT_SHIFT -> SHIFT;
            case GLFW.GLFW_KEY_LEFT_ALT, GLFW.GLFW_KEY_RIGHT_ALT -> ALT;
            default -> NONE;
        };
    }
}
