// Stand-in for Fabric API's KeyBindingHelper: registered bindings join the game options' key bindings (field_1839),
// when the options are created or, if they already exist, at once.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;

public final class KeyBindingHelper {
    private static final List<class_304> REGISTERED = new CopyOnWriteArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 binding) {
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
        class_310 client = class_310.method_1551();
        class_315 options = client == null ? null : client.field_1690;
        if (options != null) {
            class_304[] all = Arrays.copyOf(options.field_1839, options.field_1839.length + 1);
            all[all.length - 1] = binding;
            options.field_1839 = all;
            class_304.method_1426();
        }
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
