/*
 * Connects Forge client events to KeyFlowClient. At the end of each client tick it advances the
 * client and its views, rebuilds the index when the language string changes, and counts ticks
 * while two fields are set so it can show a one-time hint. Screen key and mouse events become
 * InputConstants keys. The key binds search or the palette mode control gets the first chance at
 * them, then the views. Any handler that returns true cancels the event so the screen never
 * receives it. The search controller is attached on screen init, drawn after each render and
 * detached on close.
 */
package io.github.galsario.keyflow.client;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.galsario.keyflow.ui.KeyBindsSearchController;
import io.github.galsario.keyflow.ui.PaletteModeControl;
import io.github.galsario.keyflow.ui.PaletteScreen;
import io.github.galsario.keyflow.ui.WheelScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "keyflow", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public final class ClientForgeEvents {
    /**
     * Counts end-phase ticks while both fields checked in tick are non-null, and resets to zero
     * whenever either is null, so tick 40 is reached again after every rejoin.
     */
    private static int worldTicks;
    /**
     * Holds the last language string seen and is compared against the current one every tick.
     */
    private static String language = "";

    private ClientForgeEvents() {
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Both phases fire each tick, so handling only END runs this work once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        KeyFlowClient client = KeyFlowClient.get();
        client.tick();
        client.views().tick(mc);

        // Rebuild the index when the game language changes
        String currentLanguage = mc.m_91102_().m_264236_();
        if (!language.equals(currentLanguage)) {
            language = currentLanguage;
            // If f_91066_ is null, the new language is still recorded but no rebuild runs here,
            // and this branch will not retry until the language changes again.
            if (mc.f_91066_ != null) {
                client.markIndexDirty();
                client.ensureIndex();
            }
        }
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            worldTicks = 0;
            return;
        }
        // Two seconds after joining a world
        if (++worldTicks == 40) {
            client.ensureIndex();
            showFirstRunHint(mc, client);
        }
    }

    private static void showFirstRunHint(Minecraft minecraft, KeyFlowClient client) {
        // The flag is set, marked dirty and saved right after sending, so the hint is not sent
        // again once onboardingSeen is true.
        if (client.state().onboardingSeen || minecraft.f_91074_ == null) {
            return;
        }
        minecraft.f_91074_.m_5661_(
                Component.m_237110_("message.keyflow.open_hint",
                        ClientModEvents.OPEN.m_90863_()),
                false);
        client.state().onboardingSeen = true;
        client.markStateDirty();
        client.saveState();
    }

    @SubscribeEvent
    public static void movementInput(MovementInputUpdateEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // Runs only while a WheelScreen is open, and the boolean passed along is false whenever
        // f_91074_ is null.
        if (mc.f_91080_ instanceof WheelScreen wheel) {
            wheel.applyMovementInput(event.getInput(),
                    mc.f_91074_ != null && mc.f_91074_.m_108635_());
        }
    }

    @SubscribeEvent
    public static void keyPressed(ScreenEvent.KeyPressed.Pre event) {
        // The search controller consumes keys first, and when it does the views never see the
        // press.
        if (event.getScreen() instanceof KeyBindsScreen screen
                && KeyBindsSearchController.keyPressed(screen, event.getKeyCode())) {
            event.setCanceled(true);
            return;
        }
        // Combines key code and scan code into one key so views match presses the same way as
        // bindings.
        InputConstants.Key key = InputConstants.m_84827_(event.getKeyCode(), event.getScanCode());
        if (KeyFlowClient.get().views().handlePress(event.getScreen(), key)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void screenInitialized(ScreenEvent.Init.Post event) {
        // The Controlling mod brings its own key binds search
        if (event.getScreen() instanceof KeyBindsScreen screen
                && !ModList.get().isLoaded("controlling")) {
            KeyBindsSearchController.attach(screen, event.getListenersList(), event::addListener);
        }
    }

    @SubscribeEvent
    public static void keyReleased(ScreenEvent.KeyReleased.Pre event) {
        InputConstants.Key key = InputConstants.m_84827_(event.getKeyCode(), event.getScanCode());
        if (KeyFlowClient.get().views().handleRelease(event.getScreen(), key)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void mousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        // Palette mode clicks take priority over view handling, the same order used for key
        // presses.
        if (event.getScreen() instanceof PaletteScreen palette
                && PaletteModeControl.mouseClicked(palette, event.getMouseX(), event.getMouseY(),
                event.getButton())) {
            event.setCanceled(true);
            return;
        }
        // Mouse buttons become MOUSE-type keys so views treat clicks like keyboard presses.
        InputConstants.Key key = InputConstants.Type.MOUSE.m_84895_(event.getButton());
        if (KeyFlowClient.get().views().handlePress(event.getScreen(), key)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void mouseReleased(ScreenEvent.MouseButtonReleased.Pre event) {
        InputConstants.Key key = InputConstants.Type.MOUSE.m_84895_(event.getButton());
        if (KeyFlowClient.get().views().handleRelease(event.getScreen(), key)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void renderScreen(ScreenEvent.Render.Post event) {
        // Runs after the screen draws, so these overlays appear on top, and both checks run
        // independently.
        if (event.getScreen() instanceof PaletteScreen palette) {
            PaletteModeControl.render(palette, event.getGuiGraphics(), event.getMouseX(),
                    event.getMouseY());
        }
        if (event.getScreen() instanceof KeyBindsScreen screen) {
            KeyBindsSearchController.render(screen, event.getGuiGraphics());
        }
    }

    @SubscribeEvent
    public static void screenClosing(ScreenEvent.Closing event) {
        if (event.getScreen() instanceof KeyBindsScreen screen) {
            // Pairs with attach in screenInitialized so controller state for the screen is
            // released.
            KeyBindsSearchController.detach(screen);
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Shuts the client down on every logout, whatever screen is open.
        KeyFlowClient.get().shutdown();
    }
}
