/*
 * Client entry point: when the client starts it loads the KeyFlow configuration, registers the
 * open key binding, then hooks the Fabric client events that drive the rest of the mod, and logs
 * the version constant.
 */
package io.github.galsario.keyflow;

import com.mojang.logging.LogUtils;

import io.github.galsario.keyflow.client.ClientFabricEvents;
import io.github.galsario.keyflow.client.ClientModEvents;
import io.github.galsario.keyflow.config.KeyFlowConfig;

import net.fabricmc.api.ClientModInitializer;

import org.slf4j.Logger;

public final class KeyFlow implements ClientModInitializer {
    public static final String MOD_ID = "keyflow";
    public static final String VERSION = "1.7";
    public static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public void onInitializeClient() {
        KeyFlowConfig.initialize();
        ClientModEvents.registerKeys();
        ClientFabricEvents.initialize();
        LOGGER.info("KeyFlow {} initialized for Fabric 1.21.1", VERSION);
    }
}
