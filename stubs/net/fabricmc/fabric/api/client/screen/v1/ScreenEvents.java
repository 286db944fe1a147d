// Stand-in for Fabric API's ScreenEvents: AFTER_INIT (fired by class_310.method_1507 after a screen's init) and the
// per-screen afterRender (fired by the host after it renders the screen) and remove (fired when the screen is
// replaced). As in Fabric, a screen's own events start empty again each time it is initialised.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(listeners -> (client, screen, width, height) -> {
        for (AfterInit listener : listeners) listener.afterInit(client, screen, width, height);
    });

    private static final Map<class_437, PerScreen> SCREENS = new WeakHashMap<>();

    private ScreenEvents() {
    }

    public static Event<AfterRender> afterRender(class_437 screen) {
        return of(screen).afterRender;
    }

    public static Event<Remove> remove(class_437 screen) {
        return of(screen).remove;
    }

    /** Host side: the screen is about to be initialised; its own events start empty. */
    public static void resetScreenEvents(class_437 screen) {
        synchronized (SCREENS) {
            SCREENS.put(screen, new PerScreen());
        }
    }

    /** Host side: forget every screen's events. */
    public static void resetAllScreenEvents() {
        synchronized (SCREENS) {
            SCREENS.clear();
        }
    }

    static PerScreen of(class_437 screen) {
        synchronized (SCREENS) {
            return SCREENS.computeIfAbsent(screen, s -> new PerScreen());
        }
    }

    static final class PerScreen {
        final Event<AfterRender> afterRender = new Event<>(listeners -> (screen, context, mouseX, mouseY, delta) -> {
            for (AfterRender listener : listeners) listener.afterRender(screen, context, mouseX, mouseY, delta);
        });
        final Event<Remove> remove = new Event<>(listeners -> screen -> {
            for (Remove listener : listeners) listener.onRemove(screen);
        });
        final Event<ScreenKeyboardEvents.AllowKeyPress> allowKeyPress = new Event<>(
                listeners -> (screen, key, scancode, modifiers) -> {
                    for (ScreenKeyboardEvents.AllowKeyPress listener : listeners) {
                        if (!listener.allowKeyPress(screen, key, scancode, modifiers)) return false;
                    }
                    return true;
                });
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterRender {
        void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
    }

    @FunctionalInterface
    public interface Remove {
        void onRemove(class_437 screen);
    }
}
