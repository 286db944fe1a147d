/*
 * Drives the mod from start to finish through GameHost. It clears the saved user state, starts the
 * game and joins a world, then presses and releases a key, waits, clicks a labelled button, types
 * a query, taps Enter and stops, printing what each step left behind. The steps run one after
 * another through static calls, and each tick gives the game a chance to process the input before
 * the next printout reads the client. The helpers read client fields; clickButton and binding
 * throw IllegalStateException when nothing matches.
 */
package io.github.galsario.keyflow.example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_364;

import org.lwjgl.glfw.GLFW;

import standin.GameHost;

/// The host's part, and no more: start the stand-in client (which loads KeyFlow through
/// fabric.mod.json's `client` entrypoint), join a world, hold and release the open key, open the
/// palette from the first-run screen, type a query, run the selected action with Enter, stop.
public final class StartExample {
    /**
     * Key code sent to both pressKey and releaseKey, so the release matches the press.
     */
    private static final int OPEN_KEY = 342;

    private StartExample() {}

    public static void main(String[] args) throws IOException {
        // A fresh game state each run, so the first-run hint and onboarding come every time
        Path state = FabricLoader.getInstance().getConfigDir().resolve("keyflow").resolve("user-state.json");
        Files.deleteIfExists(state);
        // The returned client is the object that every later printout and helper reads.
        class_310 client = GameHost.start();
        GameHost.joinWorld();

        GameHost.pressKey(OPEN_KEY);
        // One tick between the press and the printout, so the press has been processed before the
        // screen is read.
        GameHost.tick();
        System.out.println("Holding the open key opened: " + screenName(client));
        GameHost.releaseKey(OPEN_KEY);
        GameHost.tick();
        System.out.println("Releasing it left: " + screenName(client));

        // Forty ticks give the first-run flow time to post its chat line and open its screen
        // before index 0 of the chat is read.
        GameHost.tick(40);
        System.out.println("First run: chat says \"" + client.field_1705.chat().get(0).getString()
                + "\", screen " + screenName(client));
        // Throws if the current screen has no button with exactly this text.
        clickButton(client, "Open Palette");
        System.out.println("Opened: " + screenName(client));

        GameHost.type("inventory");
        GameHost.tapKey(GLFW.GLFW_KEY_ENTER);
        GameHost.tick();
        // Looks up the binding by translation key, so the printout can show its press counter
        // after Enter.
        class_304 inventory = binding(client, "key.inventory");
        System.out.println("Enter ran the selected action: " + inventory.method_1431() + " pressed "
                + inventory.field_1661 + " time(s), screen " + screenName(client));
        // A null overlay message is printed as "none".
        System.out.println("Overlay message: " + (client.field_1705.overlayMessage() == null
                ? "none" : client.field_1705.overlayMessage().getString()));

        // The last line prints the resolved path of the same state file that was deleted at the
        // start.
        GameHost.stop();
        System.out.println("User state saved to " + state.toAbsolutePath().normalize());
    }

    private static String screenName(class_310 client) {
        // A null field_1755 is reported as no screen; otherwise the printout shows the simple
        // class name.
        return client.field_1755 == null ? "no screen (in game)" : client.field_1755.getClass().getSimpleName();
    }

    private static void clickButton(class_310 client, String label) {
        // Clicks the first class_339 child whose message text equals the label, at the midpoint of
        // both extents: for example, a position of 100 and a size of 150 give 175.0. Mouse button
        // 0 is used.
        for (class_364 child : client.field_1755.method_25396()) {
            if (child instanceof class_339 button && button.method_25369().getString().equals(label)) {
                GameHost.click(button.method_46426() + button.method_25368() / 2.0,
                        button.method_46427() + button.method_25364() / 2.0, 0);
                return;
            }
        }
        throw new IllegalStateException("No button '" + label + "' on " + screenName(client));
    }

    private static class_304 binding(class_310 client, String translationKey) {
        // Returns the first mapping whose method_1431 text equals the key, so a duplicate key
        // resolves to the earlier entry.
        for (class_304 mapping : client.field_1690.field_1839) {
            if (mapping.method_1431().equals(translationKey)) return mapping;
        }
        throw new IllegalStateException("No key binding " + translationKey);
    }
}
