/*
 * Declares the one key binding that opens KeyFlow, with left Alt as the default key, and registers
 * it with Fabric when KeyFlow initializes.
 */
package io.github.galsario.keyflow.client;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

public final class ClientModEvents {
    public static final class_304 OPEN = new class_304(
        "key.keyflow.open", class_3675.class_307.field_1668, GLFW.GLFW_KEY_LEFT_ALT, "key.categories.keyflow"
    );

    private ClientModEvents() {
    }

    public static void registerKeys() {
        KeyBindingHelper.registerKeyBinding(OPEN);
    }
}
