// Stand-in for Minecraft's Tessellator (intermediary class_289): hands out buffer builders that draw nothing.
package net.minecraft;

public final class class_289 {
    private static final class_289 INSTANCE = new class_289();

    private class_289() {
    }

    public static class_289 method_1348() { // getInstance
        return INSTANCE;
    }

    public class_287 method_60827(class_293.class_5596 drawMode, class_293 format) { // begin
        return new class_287();
    }
}
