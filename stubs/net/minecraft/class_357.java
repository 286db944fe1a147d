// Stand-in for Minecraft's SliderWidget (intermediary class_357): a value 0..1 set by click, drag or the arrow keys.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected double field_22753; // value
    private boolean sliderFocused;

    public class_357(int x, int y, int width, int height, class_2561 text, double value) {
        super(x, y, width, height, text);
        this.field_22753 = value;
    }

    protected abstract void method_25346(); // updateMessage

    protected abstract void method_25344(); // applyValue

    @Override
    public void method_25348(double mouseX, double mouseY) { // onClick
        setValueFromMouse(mouseX);
    }

    @Override
    protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) { // onDrag
        setValueFromMouse(mouseX);
    }

    @Override
    public void method_25365(boolean focused) {
        super.method_25365(focused);
        if (!focused) {
            sliderFocused = false;
        }
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 257 || keyCode == 32 || keyCode == 335) { // Enter, Space, keypad Enter toggle arrow-key mode
            sliderFocused = !sliderFocused;
            return true;
        }
        if (sliderFocused && (keyCode == 263 || keyCode == 262)) { // Left, Right
            setValue(field_22753 + (keyCode == 263 ? -1.0 : 1.0) / (field_22758 - 8));
            return true;
        }
        return false;
    }

    /**
     * Draws nothing. Minecraft's slider draws its track, handle and message here.
     */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
    }

    @Override
    protected void method_47399(class_6382 builder) {
    }

    private void setValueFromMouse(double mouseX) {
        setValue((mouseX - (method_46426() + 4)) / (field_22758 - 8));
    }

    private void setValue(double value) {
        double old = field_22753;
        field_22753 = Math.max(0.0, Math.min(1.0, value));
        if (old != field_22753) {
            method_25344();
        }
        method_25346();
    }
}
