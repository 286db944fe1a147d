/*
 * Connects KeyFlow to Fabric client events: a handler that runs every tick, a search controller on
 * the key binds screen, and shutdown on disconnect or when the client stops. Each tick drives the
 * executor and open views, rebuilds the index when the game language changes, and counts ticks
 * spent in a world. On the 40th such tick it makes sure the index is built and shows either the
 * first-run hint or a pending recommendation. The two static fields carry state between ticks, so
 * initialize must run only once, or every handler would be registered twice.
 */
package io.github.galsario.keyflow.client;

import io.github.galsario.keyflow.ui.KeyBindsSearchController;
import io.github.galsario.keyflow.ui.OnboardingScreen;
import io.github.galsario.keyflow.ui.RecommendationPrompt;

import java.util.ArrayList;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_6599;

public final class ClientFabricEvents {
    /**
     * Counts consecutive ticks in which both field_1724 and field_1687 are set; any tick without
     * them, or a disconnect, resets it to zero, so the tick-40 checks run once per stay in a
     * world.
     */
    private static int worldTicks;
    /**
     * Language code seen on the previous tick; it is updated on every change, even when the index
     * rebuild below is skipped.
     */
    private static String language = "";

    private ClientFabricEvents() {
    }

    public static void initialize() {
        ClientTickEvents.END_CLIENT_TICK.register(ClientFabricEvents::tick);
        registerControlsSearch();
        // Resetting here restarts the 40-tick countdown for the next join, and shutdown saves
        // state and releases held mappings.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            resetWorldTracking();
            KeyFlowClient.get().shutdown();
        });
        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> KeyFlowClient.get().shutdown());
    }

    private static void registerControlsSearch() {
        // Adds the search controller to the key binds screen unless Controlling is
        // installed, which provides its own search.
        ScreenEvents.AFTER_INIT.register((minecraft, screen, width, height) -> {
            if (!(screen instanceof class_6599 keyBindsScreen)) return;
            if (FabricLoader.getInstance().isModLoaded("controlling")) return;
            KeyBindsSearchController.attach(
                keyBindsScreen,
                new ArrayList<>(screen.method_25396()),
                listener -> {
                    // Only class_339 instances are added to the screen's buttons; any other
                    // listener the controller passes in is ignored.
                    if (listener instanceof class_339 widget) Screens.getButtons(screen).add(widget);
                }
            );
            // Returning false stops the screen's default key handling, so a key the controller
            // consumes never reaches the key binds list.
            ScreenKeyboardEvents.allowKeyPress(screen).register((allowedScreen, keyCode, scanCode, modifiers) ->
                !KeyBindsSearchController.keyPressed(keyBindsScreen, keyCode));
            ScreenEvents.afterRender(screen).register((renderedScreen, graphics, mouseX, mouseY, tickDelta) ->
                KeyBindsSearchController.render(keyBindsScreen, graphics));
            ScreenEvents.remove(screen).register(removedScreen -> KeyBindsSearchController.detach(keyBindsScreen));
        });
    }

    private static void tick(class_310 minecraft) {
        KeyFlowClient client = KeyFlowClient.get();
        client.tick();
        client.views().tick(minecraft);

        // When the language changes, the index is marked dirty and rebuilt right away, but only if
        // field_1690 is already set; otherwise the change is recorded and no rebuild happens.
        String currentLanguage = minecraft.method_1526().method_4669();
        if (!language.equals(currentLanguage)) {
            language = currentLanguage;
            if (minecraft.field_1690 != null) {
                client.markIndexDirty();
                client.ensureIndex();
            }
        }
        if (minecraft.field_1724 == null || minecraft.field_1687 == null) {
            resetWorldTracking();
            return;
        }

        worldTicks++;
        // Equality rather than a threshold makes this fire exactly once, because the counter keeps
        // rising past 40 until the next reset.
        if (worldTicks == 40) {
            client.ensureIndex();
            // Read before showFirstRunHint sets onboardingSeen, so the same tick that shows
            // onboarding does not also open a recommendation prompt.
            boolean firstRun = !client.state().onboardingSeen;
            showFirstRunHint(minecraft, client);
            if (!firstRun && minecraft.field_1755 == null) RecommendationPrompt.openIfPending(null);
        }
    }

    /**
     * Sends the hint message with the open key's name and opens OnboardingScreen only when no
     * other screen is showing. It then saves onboardingSeen immediately, so the hint is never
     * shown again even if the game closes before shutdown.
     */
    private static void showFirstRunHint(class_310 minecraft, KeyFlowClient client) {
        if (client.state().onboardingSeen || minecraft.field_1724 == null) return;
        minecraft.field_1724.method_7353(class_2561.method_43469("message.keyflow.open_hint",
            ClientModEvents.OPEN.method_16007()), false);
        if (minecraft.field_1755 == null) minecraft.method_1507(new OnboardingScreen());
        client.state().onboardingSeen = true;
        client.markStateDirty();
        client.saveState();
    }

    private static void resetWorldTracking() {
        worldTicks = 0;
    }
}
