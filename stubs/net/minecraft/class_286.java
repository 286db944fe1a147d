// Stand-in for Minecraft's BufferRenderer (intermediary class_286): accepts a built buffer and draws nothing.
package net.minecraft;

public final class class_286 {
    private class_286() {
    }

    public static void method_43433(class_9801 buffer) { // drawWithGlobalProgram
    }
}
