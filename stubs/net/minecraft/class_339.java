// Stand-in for Minecraft's ClickableWidget (intermediary class_339): position, size, message, tooltip, focus and mouse handling of a widget.
package net.minecraft;

import java.time.Duration;

public abstract class class_339 implements class_364, class_4068 {
    public boolean field_22763 = true; // active
    public boolean field_22764 = true; // visible
    protected int field_22758; // width
    protected int field_22759; // height
    protected boolean field_22762; // hovered
    private int x;
    private int y;
    private class_2561 message;
    private boolean focused;
    private class_7919 tooltip;
    private Duration tooltipDelay = Duration.ZERO;

    public class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    @Override
    public final void method_25394(class_332 context, int mouseX, int mouseY, float delta) { // render
        // No tooltip is ever shown; the tooltip and delay set further down are only stored,
        // whereas Minecraft renders the tooltip after the widget.
        if (field_22764) {
            field_22762 = mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
            method_48579(context, mouseX, mouseY, delta);
        }
    }

    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta); // renderWidget

    protected abstract void method_47399(class_6382 builder); // appendClickableNarrations

    /**
     * Appends nothing; Minecraft adds the widget's message as the title part, plus usage hints.
     */
    protected void method_37021(class_6382 builder) { // appendDefaultNarrations
    }

    public void method_25348(double mouseX, double mouseY) { // onClick
    }

    public void method_25357(double mouseX, double mouseY) { // onRelease
    }

    protected void method_25349(double mouseX, double mouseY, double deltaX, double deltaY) { // onDrag
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Minecraft also plays the button click sound before onClick; this stub plays none.
        if (field_22763 && field_22764 && button == 0 && method_25405(mouseX, mouseY)) {
            method_25348(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0) {
            method_25357(mouseX, mouseY);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        if (button == 0) {
            method_25349(mouseX, mouseY, deltaX, deltaY);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) { // isMouseOver
        return field_22763 && field_22764
                && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    public boolean method_25367() { // isHovered
        return field_22762;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25370() {
        return focused;
    }

    public int method_46426() { // getX
        return x;
    }

    public int method_46427() { // getY
        return y;
    }

    public void method_48229(int x, int y) { // setPosition
        this.x = x;
        this.y = y;
    }

    public int method_25368() { // getWidth
        return field_22758;
    }

    public int method_25364() { // getHeight
        return field_22759;
    }

    public void method_55445(int width, int height) { // setDimensions
        this.field_22758 = width;
        this.field_22759 = height;
    }

    public void method_25355(class_2561 message) { // setMessage
        this.message = message;
    }

    public class_2561 method_25369() { // getMessage
        return message;
    }

    public void method_47400(class_7919 tooltip) { // setTooltip
        this.tooltip = tooltip;
    }

    public void method_47402(Duration delay) { // setTooltipDelay
        this.tooltipDelay = delay;
    }
}
