// Stand-in for Minecraft's Util (intermediary class_156): the measuring clock and the operating system's
// "open this folder" (recorded, not launched).
package net.minecraft;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    // Stand-in for Util.OperatingSystem: what was asked to be opened is kept for the host to read.
    public static final class class_158 {
        private final List<File> opened = new CopyOnWriteArrayList<>();

        public void method_672(File file) { // open
            opened.add(file);
        }

        /** Host side: the files and folders asked to be opened, oldest first. */
        public List<File> opened() {
            return opened;
        }
    }
}
