/*
 * Routes NeoForge client events into the KeyFlowClient singleton and its views. Each client tick
 * advances the client and its views, rebuilds the index when the selected language changes, and
 * counts ticks spent in a world to show a one-time hint. Key and mouse presses and releases go
 * first to screen-specific controls (the controls-screen search, the palette mode control) and
 * then to the views, and whichever handles the input cancels the event so the screen never sees
 * it. The controls-screen search is attached on init, drawn after render and detached on close,
 * and logging out shuts the client down.
 */
package io.github.galsario.keyflow.client;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.galsario.keyflow.ui.KeyBindsSearchController;
import io.github.galsario.keyflow.ui.PaletteModeControl;
import io.github.galsario.keyflow.ui.PaletteScreen;
import io.github.galsario.keyflow.ui.WheelScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

@EventBusSubscriber(modid = "keyflow", value = Dist.CLIENT)
public final class ClientNeoForgeEvents {
    /**
     * Counts consecutive ticks with both a player and a level present; it is reset to 0 whenever
     * either is missing.
     */
    private static int worldTicks;
    /**
     * Last selected language code seen, compared each tick to detect a language change.
     */
    private static String language = "";

    private ClientNeoForgeEvents() {
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        KeyFlowClient client = KeyFlowClient.get();
        client.tick();
        client.views().tick(mc);
        String currentLanguage = mc.getLanguageManager().getSelected();
        if (!language.equals(currentLanguage)) {
            language = currentLanguage;
            // The language is recorded even when options are still null, so a change seen before
            // options exist triggers no rebuild later.
            if (mc.options != null) {
                client.markIndexDirty();
                client.ensureIndex();
            }
        }
        if (mc.player == null || mc.level == null) {
            worldTicks = 0;
            return;
        }
        worldTicks++;
        // Equality rather than >= makes this fire once per stay in a world, 40 ticks after
        // joining.
        if (worldTicks == 40) {
            client.ensureIndex();
            showFirstRunHint(mc, client);
        }
    }

    private static void showFirstRunHint(Minecraft minecraft, KeyFlowClient client) {
        // Skips the hint once onboarding has been seen, or if the player left between the tick
        // check and this call.
        if (client.state().onboardingSeen || minecraft.player == null) {
            return;
        }
        minecraft.player.displayClientMessage(
                Component.translatable("message.keyflow.open_hint", ClientModEvents.OPEN.getTranslatedKeyMessage()),
                false
        );
        // The flag is set, marked dirty and saved right after the message, so later joins skip the
        // hint.
        client.state().onboardingSeen = true;
        client.markStateDirty();
        client.saveState();
    }

    @SubscribeEvent
    public static void movementInput(MovementInputUpdateEvent event) {
        Minecraft mc = Minecraft.getInstance();
        // Movement input is only handed over while the wheel is open; with no player the
        // slow-movement flag is false.
        if (mc.screen instanceof WheelScreen wheel) {
            wheel.applyMovementInput(event.getInput(), mc.player != null && mc.player.isMovingSlowly());
        }
    }

    @SubscribeEvent
    public static void keyPressed(ScreenEvent.KeyPressed.Pre event) {
        // The search controller gets the key first, and the return keeps the views from also
        // acting on a key it consumed.
        if (event.getScreen() instanceof KeyBindsScreen screen
                && KeyBindsSearchController.keyPressed(screen, event.getKeyCode())) {
            event.setCanceled(true);
            return;
        }
        // Both the key code and the scan code are used to build the key that the views match
        // against.
        InputConstants.Key key = InputConstants.getKey(event.getKeyCode(), event.getScanCode());
        if (KeyFlowClient.get().views().handlePress(event.getScreen(), key)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void screenInitialized(ScreenEvent.Init.Post event) {
        // Leave the controls screen search to Controlling when that mod is loaded.
        if (event.getScreen() instanceof KeyBindsScreen screen
                && !ModList.get().isLoaded("controlling")) {
            KeyBindsSearchController.attach(screen, event.getListenersList(), event::addListener);
        }
    }

    @SubscribeEvent
    public static void keyReleased(ScreenEvent.KeyReleased.Pre event) {
        InputConstants.Key key = InputConstants.getKey(event.getKeyCode(), event.getScanCode());
        if (KeyFlowClient.get().views().handleRelease(event.getScreen(), key)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void mousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        // The palette's mode control gets the click before the views, mirroring the key-press
        // order.
        if (event.getScreen() instanceof PaletteScreen palette
                && PaletteModeControl.mouseClicked(palette, event.getMouseX(), event.getMouseY(), event.getButton())) {
            event.setCanceled(true);
            return;
        }
        // Mouse buttons become MOUSE-type keys, so the views can handle them through the same
        // press and release calls as keyboard keys.
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(event.getButton());
        if (KeyFlowClient.get().views().handlePress(event.getScreen(), key)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void mouseReleased(ScreenEvent.MouseButtonReleased.Pre event) {
        InputConstants.Key key = InputConstants.Type.MOUSE.getOrCreate(event.getButton());
        if (KeyFlowClient.get().views().handleRelease(event.getScreen(), key)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void renderScreen(ScreenEvent.Render.Post event) {
        if (event.getScreen() instanceof PaletteScreen palette) {
            PaletteModeControl.render(palette, event.getGuiGraphics(), event.getMouseX(), event.getMouseY());
        }
        // Drawn after the screen so the search box sits on top of the vanilla widgets.
        if (event.getScreen() instanceof KeyBindsScreen screen) {
            KeyBindsSearchController.render(screen, event.getGuiGraphics());
        }
    }

    @SubscribeEvent
    public static void screenClosing(ScreenEvent.Closing event) {
        if (event.getScreen() instanceof KeyBindsScreen screen) {
            // Pairs with attach in screenInitialized, so the search state does not outlive the
            // screen.
            KeyBindsSearchController.detach(screen);
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Shuts the client down on every logout, before the next world join resets the tick
        // counter.
        KeyFlowClient.get().shutdown();
    }
}
