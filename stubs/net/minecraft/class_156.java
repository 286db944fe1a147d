// Stand-in for Minecraft's Util (intermediary class_156): the measuring clock and the operating system's
// "open this folder" (nothing is launched here).
package net.minecraft;

import java.io.File;

public final class class_156 {
    private static final class_158 OPERATING_SYSTEM = new class_158();

    private class_156() {
    }

    public static long method_658() { // getMeasuringTimeMs
        return System.nanoTime() / 1_000_000L;
    }

    public static class_158 method_668() { // getOperatingSystem
        return OPERATING_SYSTEM;
    }

    // Stand-in for Util.OperatingSystem: there is no desktop to open a folder in.
    public static final class class_158 {
        public void method_672(File file) { // open
        }
    }
}
