package io.github.galsario.keyflow.ui;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** Base of the KeyFlow screens: each draws the background itself, first, through {@link #renderKeyFlowBackground}. */
abstract class KeyFlowScreen extends class_437 {
    protected KeyFlowScreen(class_2561 title) {
        super(title);
    }

    /** The screen's usual dimmed background. */
    protected void renderKeyFlowBackground(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25420(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Screen.render draws the background before the widgets, which here would cover the panel the screen has
     * already drawn; the screens draw it first themselves instead.
     */
    @Override
    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) {
    }
}
