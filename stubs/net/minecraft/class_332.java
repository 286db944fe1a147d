// Stand-in for Minecraft's DrawContext (intermediary class_332): accepts the drawing calls and draws nothing.
package net.minecraft;

public class class_332 {
    private final class_4587 matrices = new class_4587();

    public class_332() {
    }

    public class_4587 method_51448() { // getMatrices
        return matrices;
    }

    public void method_51452() { // draw (flush)
    }

    /**
     * This and the other drawing methods here ignore their arguments and draw nothing, unlike
     * Minecraft's DrawContext.
     */
    public void method_25294(int x1, int y1, int x2, int y2, int color) { // fill
    }

    public void method_44379(int x1, int y1, int x2, int y2) { // enableScissor
    }

    public void method_44380() { // disableScissor
    }

    public int method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) { // drawText
        return x + textRenderer.method_1727(text);
    }

    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) { // drawText
        return x + textRenderer.method_27525(text);
    }

    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) { // drawCenteredTextWithShadow
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) { // drawCenteredTextWithShadow
    }

    public void method_35719(class_327 textRenderer, class_5481 text, int centerX, int y, int color) { // drawCenteredTextWithShadow
    }

    public void method_51438(class_327 textRenderer, class_2561 text, int x, int y) { // drawTooltip
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int width, int height,
                             int textureWidth, int textureHeight) { // drawTexture
    }
}
