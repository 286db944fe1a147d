// Stand-in for Minecraft's ThreePartsLayoutWidget (intermediary class_8132): a screen split into header, body and footer.
// It places the footer widgets in a centred row and the body below the header.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_8132 {
    private static final int DEFAULT_HEIGHT = 33;
    private static final int FOOTER_SPACING = 8;
    private final class_437 screen;
    private final List<class_339> footer = new ArrayList<>();
    private class_339 body;
    /**
     * The header is only a height here. Minecraft's layout can also hold header widgets and place
     * them in that area, which this stub cannot.
     */
    private int headerHeight = DEFAULT_HEIGHT;
    private int footerHeight = DEFAULT_HEIGHT;

    public class_8132(class_437 screen) {
        this.screen = screen;
    }

    <T extends class_339> T addBody(T widget) {
        body = widget;
        return widget;
    }

    <T extends class_339> T addFooter(T widget) {
        footer.add(widget);
        return widget;
    }

    void clear() {
        body = null;
        footer.clear();
    }

    int headerHeight() {
        return headerHeight;
    }

    public void method_48995(int headerHeight) { // setHeaderHeight
        this.headerHeight = headerHeight;
    }

    public void method_48991(int footerHeight) { // setFooterHeight
        this.footerHeight = footerHeight;
    }

    int contentHeight() {
        return screen.field_22790 - headerHeight - footerHeight;
    }

    public void method_48222() { // refreshPositions
        int rowWidth = -FOOTER_SPACING;
        for (class_339 widget : footer) {
            rowWidth += widget.method_25368() + FOOTER_SPACING;
        }
        int x = (screen.field_22789 - rowWidth) / 2;
        int footerTop = screen.field_22790 - footerHeight;
        for (class_339 widget : footer) {
            widget.method_48229(x, footerTop + (footerHeight - widget.method_25364()) / 2);
            x += widget.method_25368() + FOOTER_SPACING;
        }
        if (body != null) {
            body.method_48229(body.method_46426(), headerHeight);
        }
    }
}
