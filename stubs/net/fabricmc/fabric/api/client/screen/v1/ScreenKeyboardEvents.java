// Stand-in for Fabric API's ScreenKeyboardEvents: allowKeyPress(screen), asked by the host before a key press
// reaches the screen; false cancels the press.
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_437;

public final class ScreenKeyboardEvents {
    private ScreenKeyboardEvents() {
    }

    public static Event<AllowKeyPress> allowKeyPress(class_437 screen) {
        return ScreenEvents.of(screen).allowKeyPress;
    }

    @FunctionalInterface
    public interface AllowKeyPress {
        boolean allowKeyPress(class_437 screen, int key, int scancode, int modifiers);
    }
}
