/*
 * Registers, at most once, a factory that builds this mod's config screen on top of a given parent
 * screen.
 */
package io.github.galsario.keyflow.client;

import io.github.galsario.keyflow.KeyFlow;
import io.github.galsario.keyflow.ui.ConfigScreen;

import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

public final class ClientBootstrap {
    private static boolean initialized;

    private ClientBootstrap() {
    }

    public static void initialize(ModContainer container) {
        // Later calls return here, so the extension point is never registered twice.
        if (initialized) {
            return;
        }
        initialized = true;

        // The factory ignores the client argument and passes only the parent screen on.
        container.registerExtensionPoint(
                IConfigScreenFactory.class,
                (IConfigScreenFactory) (client, parent) -> new ConfigScreen(parent)
        );

        KeyFlow.LOGGER.info("Registered KeyFlow NeoForge Mods config screen");
    }
}
