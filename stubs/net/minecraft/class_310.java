// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the client singleton with its window, options,
// HUD, player, world, current screen and text renderer. Screens change as in Minecraft and fire Fabric's screen
// events; the host (standin.GameHost) creates it, ticks it and feeds it input.
package net.minecraft;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public class class_310 {
    private static volatile class_310 instance;

    private final class_1041 window;
    private final class_1076 languageManager = new class_1076();
    private final class_3300 resourceManager = new class_3300();
    public class_437 field_1755; // currentScreen
    public class_315 field_1690; // options
    public final class_329 field_1705 = new class_329(); // inGameHud
    public class_746 field_1724; // player
    public class_638 field_1687; // world
    public final class_327 field_1772 = new class_327(); // textRenderer

    public class_310(class_1041 window) {
        this.window = window;
        instance = this;
    }

    public static class_310 method_1551() { // getInstance
        return instance;
    }

    public void method_1507(class_437 screen) { // setScreen
        class_437 old = field_1755;
        if (old != null) {
            old.method_25432();
            ScreenEvents.remove(old).invoker().onRemove(old);
        }
        field_1755 = screen;
        if (screen != null) {
            class_304.method_1437(); // Minecraft releases every binding when a screen opens
            ScreenEvents.resetScreenEvents(screen);
            int width = window.method_4486();
            int height = window.method_4502();
            screen.method_25423(this, width, height);
            ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, width, height);
        }
    }

    public class_1041 method_22683() { // getWindow
        return window;
    }

    public class_1076 method_1526() { // getLanguageManager
        return languageManager;
    }

    public class_3300 method_1478() { // getResourceManager
        return resourceManager;
    }
}
