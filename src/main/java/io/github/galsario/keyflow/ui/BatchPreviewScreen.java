/*
 * Shows the selected actions that will be rebound, lets the user scroll the list, and on confirm
 * sends one batch of changes to the rebind service before returning to the parent screen. The
 * constructor fixes the action list once, and the layout method derives the panel and list bounds
 * that every drawing, hit-test and scroll helper reads afterwards. Scroll state is a row index
 * into that list. It is kept within range by clampScroll, by updateScroll during thumb drags, and
 * by the wheel handler.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.conflict.ProtectionRules;
import io.github.galsario.keyflow.conflict.RebindService;
import io.github.galsario.keyflow.input.KeyModifier;
import io.github.galsario.keyflow.model.ActionEntry;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_437;

public final class BatchPreviewScreen extends KeyFlowScreen {
    /**
     * Pixel pitch of one list row; the row height, hover box and visible-row count are all derived
     * from it.
     */
    private static final int ROW_HEIGHT = 27;

    private final class_437 parent;
    private final List<ActionEntry> toUnbind;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int listTop;
    private int listBottom;
    private int scroll;
    private boolean draggingScrollbar;

    public BatchPreviewScreen(class_437 parent, List<ActionEntry> selected) {
        super(class_2561.method_43471("screen.keyflow.batch_preview"));
        this.parent = parent;
        // Only actions with a mapping that ProtectionRules does not protect are kept, and
        // duplicates are removed by equals. For example, three selections where one has no mapping
        // and one repeats leave one entry.
        this.toUnbind = selected.stream()
            .filter(action -> action.mapping() != null)
            .filter(action -> !ProtectionRules.isProtected(action))
            .distinct()
            .toList();
    }

    @Override
    protected void method_25426() {
        // The width is 66% of the screen, held between 460 and 680, then capped at the screen
        // width minus 12. At width 1000 this gives 660. At width 400 the 460 floor is cut back to
        // 388.
        panelWidth = Math.min(field_22789 - 12, Math.min(680, Math.max(460, (int) (field_22789 * 0.66f))));
        // The height uses the same scheme: 78% of the screen, between 230 and 430, capped at the
        // screen height minus 12. At height 300 this gives 234, leaving a list area of 234 − 71 −
        // 48 = 115 pixels.
        panelHeight = Math.min(field_22790 - 12, Math.min(430, Math.max(230, (int) (field_22790 * 0.78f))));
        panelX = (field_22789 - panelWidth) / 2;
        panelY = (field_22790 - panelHeight) / 2;
        listTop = panelY + 71;
        listBottom = panelY + panelHeight - 48;

        int buttonY = panelY + panelHeight - 29;
        int buttonWidth = Math.min(150, (panelWidth - 30) / 2);
        KeyFlowButton apply = method_37063(new KeyFlowButton(panelX + panelWidth / 2 - buttonWidth - 3, buttonY,
            buttonWidth, 20, class_2561.method_43469("button.keyflow.apply_selected", toUnbind.size()),
            button -> apply(), true)
            .withTooltip(class_2561.method_43471("tooltip.keyflow.apply_selected")));
        // With nothing to apply, field_22763 is false on the apply button, so apply() is only
        // reached with at least one entry.
        apply.field_22763 = !toUnbind.isEmpty();
        method_37063(new KeyFlowButton(panelX + panelWidth / 2 + 3, buttonY, buttonWidth, 20,
            class_2561.method_43471("gui.cancel"), button -> method_25419()));
        // Layout can run again with new sizes, so the kept scroll row is re-limited to the new
        // visible-row count.
        clampScroll();
    }

    private void apply() {
        // Each action becomes one Change that pairs its mapping with class_3675.field_16237 and
        // KeyModifier.NONE, and all of them go to the rebind service in a single apply call.
        List<RebindService.Change> changes = toUnbind.stream()
            .map(action -> new RebindService.Change(action.mapping(), class_3675.field_16237, KeyModifier.NONE))
            .toList();
        if (!changes.isEmpty()) {
            KeyFlowClient.get().rebind().apply(changes);
        }
        field_22787.method_1507(parent);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        renderKeyFlowBackground(graphics, mouseX, mouseY, partialTick);
        graphics.method_25294(0, 0, field_22789, field_22790, 0x32000000);
        UiTheme.panel(graphics, panelX, panelY, panelWidth, panelHeight, 5);

        graphics.method_51439(field_22793, field_22785, panelX + 14, panelY + 11, 0xFFF0F0F0, false);
        class_2561 summary = class_2561.method_43469("screen.keyflow.batch_summary", toUnbind.size());
        graphics.method_51439(field_22793, summary, panelX + 14, panelY + 29,
            toUnbind.isEmpty() ? 0xFF83868B : 0xFFF0C777, false);
        graphics.method_51439(field_22793, class_2561.method_43471("screen.keyflow.batch_rule"), panelX + 14,
            panelY + 44, 0xFF83868B, false);

        if (toUnbind.isEmpty()) {
            graphics.method_27534(field_22793, class_2561.method_43471("screen.keyflow.batch_empty"),
                field_22789 / 2, listTop + (listBottom - listTop) / 2, 0xFF83868B);
        } else {
            // Rows are drawn inside the rectangle given to method_44379, the list area inset 12
            // pixels from the panel edges. method_44380 is called before the scrollbar is drawn.
            graphics.method_44379(panelX + 12, listTop, panelX + panelWidth - 12, listBottom);
            int visible = visibleRows();
            // The loop stops at whichever comes first, the visible-row count or the end of the
            // list, so the last page can be partly filled.
            for (int row = 0; row < visible && scroll + row < toUnbind.size(); row++) {
                ActionEntry action = toUnbind.get(scroll + row);
                int y = listTop + row * ROW_HEIGHT;
                // The hover area ends 22 pixels before the panel's right edge, which keeps the
                // scrollbar strip out of it.
                boolean hovered = mouseX >= panelX + 13 && mouseX < panelX + panelWidth - 22
                    && mouseY >= y && mouseY < y + ROW_HEIGHT - 2;
                if (hovered) {
                    UiTheme.roundedRect(graphics, panelX + 13, y, panelWidth - 35, ROW_HEIGHT - 2, 3,
                        0xA3292A2D);
                }
                // Title and subtitle are trimmed to the panel width minus 190 pixels, which leaves
                // room for the right-aligned change label.
                graphics.method_51433(field_22793, field_22793.method_27523(action.title(), panelWidth - 190),
                    panelX + 21, y + 4, 0xFFF0F0F0, false);
                String subtitle = action.modName() + " / " + action.keyName();
                graphics.method_51433(field_22793, field_22793.method_27523(subtitle, panelWidth - 190),
                    panelX + 21, y + 15, 0xFFB7B9BC, false);
                class_2561 change = class_2561.method_43471("screen.keyflow.change_unbind");
                graphics.method_51439(field_22793, change,
                    panelX + panelWidth - 25 - field_22793.method_27525(change), y + 9, 0xFFF08484, false);
            }
            graphics.method_44380();
            renderScrollbar(graphics);
        }

        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    private int visibleRows() {
        // Whole rows that fit in the list area, never below 1. For a 115-pixel list this is 115 /
        // 27 = 4.
        return Math.max(1, (listBottom - listTop) / ROW_HEIGHT);
    }

    private void clampScroll() {
        // Limits scroll to 0 through size − visibleRows. With 10 entries and 4 visible rows the
        // highest first row is 6.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, toUnbind.size() - visibleRows())));
    }

    private boolean hasScrollbar() {
        return toUnbind.size() > visibleRows();
    }

    private int scrollbarX() {
        return panelX + panelWidth - 17;
    }

    private int thumbHeight() {
        // The thumb height is the visible share of the track, at least 18 pixels. With a 115-pixel
        // track, 4 visible rows and 10 entries it is 115·4/10 = 46.
        return Math.max(18, (listBottom - listTop) * visibleRows() / Math.max(1, toUnbind.size()));
    }

    private int thumbY() {
        int range = Math.max(1, toUnbind.size() - visibleRows());
        // The thumb moves over the track minus its own height in proportion to scroll. For scroll
        // 3 of range 6 it sits (115 − 46)·3/6 = 34 pixels below listTop.
        return listTop + (listBottom - listTop - thumbHeight()) * scroll / range;
    }

    private void renderScrollbar(class_332 graphics) {
        if (!hasScrollbar()) {
            return;
        }
        UiTheme.roundedRect(graphics, scrollbarX(), listTop, 2, listBottom - listTop, 1, 0x8054565B);
        UiTheme.roundedRect(graphics, scrollbarX() - 1, thumbY(), 4, thumbHeight(), 2,
            draggingScrollbar ? UiTheme.ACCENT : 0xD58A8D91);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // A left press within 5 pixels left or 7 pixels right of the track starts a drag and moves
        // the list to the press point at once.
        if (button == 0 && hasScrollbar()
            && mouseX >= scrollbarX() - 5 && mouseX <= scrollbarX() + 7
            && mouseY >= listTop && mouseY <= listBottom) {
            draggingScrollbar = true;
            updateScroll(mouseY);
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Drag events only move the list while a drag started by the press handler is active.
        if (draggingScrollbar && button == 0) {
            updateScroll(mouseY);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0 && draggingScrollbar) {
            draggingScrollbar = false;
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    private void updateScroll(double mouseY) {
        int max = Math.max(0, toUnbind.size() - visibleRows());
        int pixels = Math.max(1, listBottom - listTop - thumbHeight());
        double relative = mouseY - listTop - thumbHeight() / 2.0;
        // This inverts thumbY, measured from the thumb's centre. With max 6 and 69 movable pixels,
        // a mouse 23 + 34.5 pixels below listTop rounds to row 3.
        scroll = Math.max(0, Math.min(max, (int) Math.round(relative * max / pixels)));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel notch moves two rows; a negative scrollY scrolls down the list. The result is
        // clamped right after.
        scroll += scrollY < 0 ? 2 : scrollY > 0 ? -2 : 0;
        clampScroll();
        return true;
    }

    @Override
    public void method_25419() {
        // Leaving this way applies nothing and returns to the parent.
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
