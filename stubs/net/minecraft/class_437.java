// Stand-in for Minecraft's Screen (intermediary class_437): title, size, client and text renderer, its children and drawables,
// focus, and input dispatch as Minecraft's AbstractParentElement does it. Draws nothing.
package net.minecraft;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_437 implements class_364 {
    protected final class_2561 field_22785; // title
    protected class_310 field_22787; // client
    protected class_327 field_22793; // textRenderer
    public int field_22789; // width
    public int field_22790; // height
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();
    private final List<class_339> buttons = new ButtonList();
    private class_364 focused;
    private boolean dragging;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public class_2561 method_25435() { // getNarratedTitle
        return field_22785;
    }

    /** init(client, width, height): clears children, drawables and focus, then runs {@link #method_25426()}. */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_37067();
        method_25395(null);
        method_25426();
    }

    protected void method_25426() { // init
    }

    /** resize(client, width, height): the window's new size runs init again. */
    public void method_25410(class_310 client, int width, int height) {
        method_25423(client, width, height);
    }

    public void method_25432() { // removed
    }

    public void method_25393() { // tick
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) { // render
        method_25420(context, mouseX, mouseY, delta);
        for (class_4068 drawable : new ArrayList<>(drawables)) {
            drawable.method_25394(context, mouseX, mouseY, delta);
        }
    }

    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) { // renderBackground
    }

    public void method_25419() { // close
        field_22787.method_1507(null);
    }

    public boolean method_25421() { // shouldPause
        return true;
    }

    public boolean method_25422() { // shouldCloseOnEsc
        return true;
    }

    public List<? extends class_364> method_25396() { // children
        return children;
    }

    protected <T extends class_364 & class_4068> T method_37063(T child) { // addDrawableChild
        drawables.add(child);
        children.add(child);
        return child;
    }

    protected void method_37067() { // clearChildren
        drawables.clear();
        children.clear();
    }

    /** Stand-in only (Fabric's Screens.getButtons): the widgets among the drawables; add() makes a widget a child and drawable. */
    public List<class_339> standInButtons() {
        return buttons;
    }

    // ---- focus

    public class_364 method_25399() { // getFocused
        return focused;
    }

    public void method_25395(class_364 element) { // setFocused(Element)
        if (focused != null && focused != element) {
            focused.method_25365(false);
        }
        if (element != null) {
            element.method_25365(true);
        }
        focused = element;
    }

    protected void method_48265(class_364 element) { // setInitialFocus
        method_25395(element);
    }

    @Override
    public void method_25365(boolean focused) {
    }

    @Override
    public boolean method_25370() {
        return true;
    }

    // ---- modifier keys

    public static boolean method_25441() { // hasControlDown
        // Always checks the two Control keys; on macOS Minecraft checks the Super (Command) keys
        // 343 and 347 instead.
        return keyDown(341) || keyDown(345);
    }

    public static boolean method_25442() { // hasShiftDown
        return keyDown(340) || keyDown(344);
    }

    public static boolean method_25443() { // hasAltDown
        return keyDown(342) || keyDown(346);
    }

    private static boolean keyDown(int code) {
        return class_3675.method_15987(class_310.method_1551().method_22683().method_4490(), code);
    }

    // ---- input dispatch

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) { // keyPressed
        if (keyCode == 256 && method_25422()) {
            method_25419();
            return true;
        }
        if (focused != null && focused.method_25404(keyCode, scanCode, modifiers)) {
            return true;
        }
        // Only Tab moves the focus in this stub; Minecraft's screen also moves it with the arrow
        // keys.
        if (keyCode == 258) { // Tab moves the focus to the next (Shift: previous) active, visible widget
            return cycleFocus(method_25442() ? -1 : 1);
        }
        return false;
    }

    @Override
    public boolean method_16803(int keyCode, int scanCode, int modifiers) { // keyReleased
        return focused != null && focused.method_16803(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25400(char chr, int modifiers) { // charTyped
        return focused != null && focused.method_25400(chr, modifiers);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) { // mouseClicked
        for (class_364 child : new ArrayList<>(children)) {
            if (child.method_25402(mouseX, mouseY, button)) {
                method_25395(child);
                if (button == 0) {
                    dragging = true;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) { // mouseReleased
        if (button == 0 && dragging) {
            dragging = false;
            if (focused != null) {
                return focused.method_25406(mouseX, mouseY, button);
            }
        }
        class_364 hovered = hoveredElement(mouseX, mouseY);
        return hovered != null && hovered.method_25406(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) { // mouseDragged
        return focused != null && dragging && button == 0
                && focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) { // mouseScrolled
        class_364 hovered = hoveredElement(mouseX, mouseY);
        return hovered != null && hovered.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }

    private class_364 hoveredElement(double mouseX, double mouseY) {
        for (class_364 child : children) {
            if (child.method_25405(mouseX, mouseY)) {
                return child;
            }
        }
        return null;
    }

    private boolean cycleFocus(int direction) {
        List<class_339> candidates = new ArrayList<>();
        for (class_364 child : children) {
            if (child instanceof class_339 widget && widget.field_22763 && widget.field_22764) {
                candidates.add(widget);
            }
        }
        if (candidates.isEmpty()) {
            return false;
        }
        int index = candidates.indexOf(focused);
        int next = index < 0 ? (direction > 0 ? 0 : candidates.size() - 1)
                : Math.floorMod(index + direction, candidates.size());
        method_25395(candidates.get(next));
        return true;
    }

    /** A live view of the widgets among the drawables, as Fabric's button list is. */
    private final class ButtonList extends AbstractList<class_339> {
        private List<class_339> widgets() {
            List<class_339> widgets = new ArrayList<>();
            for (class_4068 drawable : drawables) {
                if (drawable instanceof class_339 widget) widgets.add(widget);
            }
            return widgets;
        }

        @Override
        public class_339 get(int index) {
            return widgets().get(index);
        }

        @Override
        public int size() {
            return widgets().size();
        }

        @Override
        public void add(int index, class_339 widget) {
            drawables.add(widget);
            children.add(widget);
        }
    }
}
