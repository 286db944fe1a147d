// Stand-in for Minecraft's ButtonWidget (intermediary class_4185) with its Builder (class_7840) and PressAction (class_4241).
package net.minecraft;

public class class_4185 extends class_4264 {
    protected final class_4241 field_22767; // onPress

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.field_22767 = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) { // builder
        return new class_7840(message, onPress);
    }

    @Override
    public void method_25306() {
        field_22767.method_25306(this);
    }

    @Override
    protected void method_47399(class_6382 builder) {
        method_37021(builder);
    }

    /** Stand-in for ButtonWidget.PressAction. */
    @FunctionalInterface
    public interface class_4241 {
        void method_25306(class_4185 button); // onPress
    }

    /** Stand-in for ButtonWidget.Builder. */
    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) { // dimensions
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Builds the button from only its position, size, message and press action; Minecraft's
         * builder can also take a tooltip and a narration supplier, which this stub has no setters
         * for.
         */
        public class_4185 method_46431() { // build
            return new class_4185(x, y, width, height, message, onPress);
        }
    }
}
