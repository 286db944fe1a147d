// Stand-in for Fabric API's KeyBindingHelper: registered bindings join the game options' key bindings (field_1839)
// when the options are created.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> REGISTERED = new CopyOnWriteArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 binding) {
        // A first null binding is accepted here. Fabric API rejects null.
        for (class_304 existing : REGISTERED) {
            if (existing == binding) {
                throw new IllegalArgumentException("Attempted to register a key binding twice: " + binding.method_1431());
            }
            if (existing.method_1431().equals(binding.method_1431())) {
                throw new IllegalArgumentException("Attempted to register two key bindings with equal ID: "
                        + binding.method_1431() + "!");
            }
        }
        REGISTERED.add(binding);
        return binding;
    }

    /** Host side: the bindings registered so far, in order. */
    public static List<class_304> registeredBindings() {
        return List.copyOf(REGISTERED);
    }

    /** Host side: forget the registered bindings (a stopped game forgets its mods). */
    public static void clearRegisteredBindings() {
        REGISTERED.clear();
    }
}
