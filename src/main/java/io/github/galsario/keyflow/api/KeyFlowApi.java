package io.github.galsario.keyflow.api;

import io.github.galsario.keyflow.KeyFlow;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

/// Static registration hub for `CustomAction` values. Registration does not own
/// the calling mod's lifecycle: callers must unregister actions they created.
public final class KeyFlowApi {
    /**
     * LinkedHashMap keeps registration order for actions(); replacing an existing id keeps its
     * original position.
     */
    private static final Map<class_2960, CustomAction> ACTIONS = new LinkedHashMap<>();
    private static Runnable changeListener = () -> {};

    private KeyFlowApi() {}

    /// Registers or replaces an action keyed by its Minecraft identifier. A
    /// replacement logs a warning; every registration notifies the change listener.
    public static void register(CustomAction action) {
        CustomAction replaced;
        Runnable listener;
        // The listener is read under the lock but run after it is released, so the callback never
        // runs while this class's monitor is held.
        synchronized (KeyFlowApi.class) {
            replaced = ACTIONS.put(action.id(), action);
            listener = changeListener;
        }
        if (replaced != null) {
            KeyFlow.LOGGER.warn("Custom KeyFlow action {} was replaced", action.id());
        }
        notifyChange(listener);
    }

    /// Removes an action and reports whether one was present. Removal immediately
    /// notifies the change listener.
    public static boolean unregister(class_2960 id) {
        boolean changed;
        Runnable listener;
        synchronized (KeyFlowApi.class) {
            changed = ACTIONS.remove(id) != null;
            listener = changeListener;
        }
        // Unregistering an unknown id changes nothing and does not notify.
        if (changed) notifyChange(listener);
        return changed;
    }

    /// Returns an immutable snapshot in registration order.
    public static synchronized Collection<CustomAction> actions() {
        return List.copyOf(ACTIONS.values());
    }

    public static synchronized void setChangeListener(Runnable listener) {
        // Null resets to a no-op, so notifyChange never receives null.
        changeListener = listener == null ? () -> {} : listener;
    }

    private static void notifyChange(Runnable listener) {
        try {
            listener.run();
        } catch (RuntimeException exception) {
            KeyFlow.LOGGER.error("KeyFlow API change listener failed", exception);
        }
    }
}
