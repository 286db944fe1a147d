// Stand-in host: plays Minecraft's and Fabric Loader's part for the example and the tests. It starts the client
// (a real GLFW window, the mods' "client" entrypoints, the options), joins and leaves a world, runs client ticks,
// renders the current screen and delivers keyboard and mouse input the way Minecraft's handlers do: to the open
// screen, or with no screen to the key bindings.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1041;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.system.MemoryUtil;

public final class GameHost {
    private static class_310 client;
    private static long otherWindow;

    private GameHost() {
    }

    /** Creates the client and its window, runs the mods' client entrypoints, then loads the options. */
    public static class_310 start() {
        if (client != null) throw new IllegalStateException("The game is already running");
        Path gameDir = FabricLoader.getInstance().getGameDir();
        try {
            Files.createDirectories(gameDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        class_1041 window = new class_1041(854, 480, "Minecraft* 1.21.1");
        GLFW.glfwFocusWindow(window.method_4490());
        GLFW.glfwPollEvents();
        class_310 started = new class_310(window);
        client = started;
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        started.field_1690 = new class_315(started, gameDir);
        return started;
    }

    /** Fires CLIENT_STOPPING, leaves the world, removes the screen and closes the window; mods' listeners are dropped. */
    public static void stop() {
        class_310 stopping = client;
        if (stopping == null) return;
        try {
            ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(stopping);
            leaveWorld();
            class_437 screen = stopping.field_1755;
            if (screen != null) {
                stopping.field_1755 = null;
                screen.method_25432();
                ScreenEvents.remove(screen).invoker().onRemove(screen);
            }
        } finally {
            client = null;
            if (otherWindow != MemoryUtil.NULL) GLFW.glfwDestroyWindow(otherWindow);
            otherWindow = MemoryUtil.NULL;
            stopping.method_22683().close();
            GLFW.glfwTerminate();
            ClientTickEvents.END_CLIENT_TICK.clearListeners();
            ClientLifecycleEvents.CLIENT_STOPPING.clearListeners();
            ClientPlayConnectionEvents.DISCONNECT.clearListeners();
            ScreenEvents.AFTER_INIT.clearListeners();
            ScreenEvents.resetAllScreenEvents();
            KeyBindingHelper.clearRegisteredBindings();
            class_3675.hostReleaseAllKeys();
        }
    }

    /** The running client. */
    public static class_310 client() {
        if (client == null) throw new IllegalStateException("The game is not running; call GameHost.start()");
        return client;
    }

    /** Joins a world: a world and a player with its connection appear, and any open screen closes. */
    public static void joinWorld() {
        class_310 mc = client();
        if (mc.field_1687 != null) return;
        mc.field_1687 = new class_638();
        mc.field_1724 = new class_746(mc, new class_634());
        if (mc.field_1755 != null) mc.method_1507(null);
    }

    /** Leaves the world: fires DISCONNECT, then the world and player go and any open screen closes. */
    public static void leaveWorld() {
        class_310 mc = client();
        if (mc.field_1687 == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(mc.field_1724.field_3944, mc);
        mc.field_1687 = null;
        mc.field_1724 = null;
        if (mc.field_1755 != null) mc.method_1507(null);
    }

    /** One client tick: END_CLIENT_TICK, then the current screen's tick. */
    public static void tick() {
        class_310 mc = client();
        GLFW.glfwPollEvents();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(mc);
        if (mc.field_1755 != null) mc.field_1755.method_25393();
    }

    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** Renders one frame of the current screen, then fires its afterRender event. */
    public static void render(int mouseX, int mouseY) {
        class_437 screen = client().field_1755;
        if (screen == null) return;
        class_332 context = new class_332();
        screen.method_25394(context, mouseX, mouseY, 0.0f);
        ScreenEvents.afterRender(screen).invoker().afterRender(screen, context, mouseX, mouseY, 0.0f);
    }

    /** A key goes down: to the screen (if allowKeyPress lets it), else to the key bindings. */
    public static void pressKey(int keyCode) {
        class_310 mc = client();
        int scancode = GLFW.glfwGetKeyScancode(keyCode);
        int modifiers = modifiers();
        class_3675.hostSetKeyDown(keyCode, true);
        class_437 screen = mc.field_1755;
        if (screen != null) {
            if (ScreenKeyboardEvents.allowKeyPress(screen).invoker().allowKeyPress(screen, keyCode, scancode, modifiers)) {
                screen.method_25404(keyCode, scancode, modifiers);
            }
            return;
        }
        pressBinding(class_3675.method_15985(keyCode, scancode));
    }

    /** A key goes up: to the screen; unless the screen used it, its key binding is released. */
    public static void releaseKey(int keyCode) {
        class_310 mc = client();
        int scancode = GLFW.glfwGetKeyScancode(keyCode);
        int modifiers = modifiers();
        class_3675.hostSetKeyDown(keyCode, false);
        class_437 screen = mc.field_1755;
        if (screen != null && screen.method_16803(keyCode, scancode, modifiers)) return;
        class_304.method_1416(class_3675.method_15985(keyCode, scancode), false);
    }

    /** pressKey then releaseKey. */
    public static void tapKey(int keyCode) {
        pressKey(keyCode);
        releaseKey(keyCode);
    }

    /** A typed character, to the screen. */
    public static void typeChar(char character) {
        class_437 screen = client().field_1755;
        if (screen != null) screen.method_25400(character, modifiers());
    }

    /** typeChar for every character of text. */
    public static void type(String text) {
        for (char character : text.toCharArray()) typeChar(character);
    }

    /** A mouse button goes down: to the screen, else to the key bindings. */
    public static void mousePress(double x, double y, int button) {
        class_437 screen = client().field_1755;
        if (screen != null) {
            screen.method_25402(x, y, button);
            return;
        }
        pressBinding(class_3675.class_307.field_1672.method_1447(button));
    }

    /** With no screen, as Minecraft's handlers do: the key's binding is held and counts one press. */
    private static void pressBinding(class_3675.class_306 key) {
        class_304.method_1416(key, true);
        class_304.method_1420(key);
    }

    /** A mouse button goes up: to the screen, else to the key bindings. */
    public static void mouseRelease(double x, double y, int button) {
        class_437 screen = client().field_1755;
        if (screen != null) screen.method_25406(x, y, button);
        else class_304.method_1416(class_3675.class_307.field_1672.method_1447(button), false);
    }

    /** mousePress then mouseRelease at the same point. */
    public static void click(double x, double y, int button) {
        mousePress(x, y, button);
        mouseRelease(x, y, button);
    }

    /** The pointer moved by (deltaX, deltaY) to (x, y) with the button held: to the screen. */
    public static void drag(double x, double y, int button, double deltaX, double deltaY) {
        class_437 screen = client().field_1755;
        if (screen != null) screen.method_25403(x, y, button, deltaX, deltaY);
    }

    /** The wheel turned by amount (positive is up) with the pointer at (x, y): to the screen. */
    public static void scroll(double x, double y, double amount) {
        class_437 screen = client().field_1755;
        if (screen != null) screen.method_25401(x, y, 0.0, amount);
    }

    /** Changes the game language (e.g. "de_de"); texts read afterwards use it. */
    public static void setLanguage(String code) {
        client().method_1526().method_4667(code);
    }

    /** Gives the game window the input focus, or gives it to another window. */
    public static void setFocused(boolean focused) {
        long window = client().method_22683().method_4490();
        if (focused) {
            GLFW.glfwFocusWindow(window);
        } else {
            if (otherWindow == MemoryUtil.NULL) {
                GLFW.glfwDefaultWindowHints();
                GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
                GLFW.glfwWindowHint(GLFW.GLFW_FOCUSED, GLFW.GLFW_FALSE);
                GLFW.glfwWindowHint(GLFW.GLFW_FOCUS_ON_SHOW, GLFW.GLFW_FALSE);
                otherWindow = GLFW.glfwCreateWindow(1, 1, "another application", MemoryUtil.NULL, MemoryUtil.NULL);
                GLFW.glfwDefaultWindowHints();
            }
            GLFW.glfwFocusWindow(otherWindow);
        }
        GLFW.glfwPollEvents();
    }

    /** GLFW_MOD_* bits of the modifier keys held, read as the screens read them. */
    private static int modifiers() {
        return (class_437.method_25442() ? GLFW.GLFW_MOD_SHIFT : 0)
                | (class_437.method_25441() ? GLFW.GLFW_MOD_CONTROL : 0)
                | (class_437.method_25443() ? GLFW.GLFW_MOD_ALT : 0);
    }
}
