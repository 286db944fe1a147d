/*
 * Gives Mod Menu ConfigScreen as the mod's settings screen, built from the parent screen passed to
 * the factory.
 */
package io.github.galsario.keyflow.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import io.github.galsario.keyflow.ui.ConfigScreen;

public final class KeyFlowModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() { return ConfigScreen::new; }
}
