// Stand-in for Mojang's RenderSystem (com.mojang.blaze3d.systems): accepts the render-state calls and does nothing.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.class_5944;

/**
 * Every method is empty; Minecraft's sets OpenGL state.
 */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
    }

    public static void disableDepthTest() {
    }

    public static void enableCull() {
    }

    public static void disableCull() {
    }

    public static void setShader(Supplier<class_5944> program) {
    }
}
