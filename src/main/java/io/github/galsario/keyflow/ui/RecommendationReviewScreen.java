/*
 * Lets the player pick which recommendations in a plan to apply, with one row per item showing
 * title, mod name and the current-to-recommended binding. Mouse clicks, the Space key and the
 * select-all button all change one set of action ids. Each change goes through updateButtons, so
 * the apply button's state and both labels follow it. scroll is the index of the first visible row
 * and focused is the keyboard row; the layout fields set in method_25426 feed hit-testing,
 * scrollbar maths and drawing. Applying passes the chosen items to RecommendationPrompt.apply and
 * moves to doneParent; leaving returns to back and records nothing.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.profile.BindingCodec;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

final class RecommendationReviewScreen extends KeyFlowScreen {
    /**
     * Pixel pitch of one row; rows are drawn 2 px shorter, leaving a gap.
     */
    private static final int ROW_HEIGHT = 30;

    private final class_437 back;
    private final class_437 doneParent;
    private final RecommendationPrompt.RecommendationPlan plan;
    /**
     * Holds action ids rather than indices, so a selection does not depend on the scroll position.
     */
    private final Set<String> selected = new HashSet<>();
    private KeyFlowButton applyButton;
    private KeyFlowButton selectAllButton;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int listTop;
    private int listBottom;
    private int scroll;
    private int focused;
    private boolean draggingScrollbar;
    private class_2561 status = class_2561.method_43473();

    RecommendationReviewScreen(class_437 back, class_437 doneParent, RecommendationPrompt.RecommendationPlan plan) {
        super(class_2561.method_43471("screen.keyflow.recommendations_review"));
        this.back = back;
        this.doneParent = doneParent;
        this.plan = plan;
    }

    @Override
    protected void method_25426() {
        // With field_22790 at 480, panelHeight is 430 and the list runs from panelY + 60 to panelY
        // + 378, which is 318 px; visibleRows turns that into 10 rows.
        panelWidth = Math.min(660, field_22789 - 18);
        panelHeight = Math.min(430, field_22790 - 14);
        panelX = (field_22789 - panelWidth) / 2;
        panelY = (field_22790 - panelHeight) / 2;
        listTop = panelY + 60;
        listBottom = panelY + panelHeight - 52;
        int buttonY = panelY + panelHeight - 30;
        selectAllButton = method_37063(new KeyFlowButton(panelX + 14, buttonY, 110, 19, selectAllLabel(), button -> toggleAll()));
        applyButton = method_37063(new KeyFlowButton(panelX + panelWidth - 244, buttonY, 140, 19, applyLabel(), button -> applySelected(), true));
        // Starts disabled because the selection starts empty; updateButtons keeps field_22763
        // equal to whether anything is selected.
        applyButton.field_22763 = false;
        method_37063(new KeyFlowButton(panelX + panelWidth - 98, buttonY, 84, 19, class_2561.method_43471("gui.back"), button -> method_25419()));
    }

    /**
     * Counts only whole rows that fit, and never fewer than 1.
     */
    private int visibleRows() { return Math.max(1, (listBottom - listTop) / ROW_HEIGHT); }

    private void toggleAll() {
        // Clears only when every item is selected; any partial selection becomes a full one.
        if (selected.size() == plan.items().size()) selected.clear();
        else {
            selected.clear();
            plan.items().forEach(item -> selected.add(item.action().id()));
        }
        updateButtons();
    }

    private void toggle(int index) {
        // Ignores out-of-range indices, which covers clicks on empty row slots below the last
        // item.
        if (index < 0 || index >= plan.items().size()) return;
        String id = plan.items().get(index).action().id();
        // remove returns false when the id was absent, so one call toggles either way; the toggled
        // row also takes keyboard focus.
        if (!selected.remove(id)) selected.add(id);
        focused = index;
        updateButtons();
    }

    private void updateButtons() {
        applyButton.field_22763 = !selected.isEmpty();
        applyButton.method_25355(applyLabel());
        selectAllButton.method_25355(selectAllLabel());
    }

    private class_2561 applyLabel() {
        return class_2561.method_43469("button.keyflow.recommendations_apply_selected", selected.size());
    }

    private class_2561 selectAllLabel() {
        return class_2561.method_43471(selected.size() == plan.items().size()
                ? "button.keyflow.recommendations_clear"
                : "button.keyflow.recommendations_select_all");
    }

    /**
     * Keeps plan order for the chosen items. On a RuntimeException the screen stays open and the
     * status line shows the failure.
     */
    private void applySelected() {
        try {
            List<RecommendationPrompt.RecommendationItem> changes = plan.items().stream()
                    .filter(item -> selected.contains(item.action().id()))
                    .toList();
            RecommendationPrompt.apply(plan, changes);
            field_22787.method_1507(doneParent);
        } catch (RuntimeException error) {
            status = class_2561.method_43471("message.keyflow.recommendations_failed");
        }
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        renderKeyFlowBackground(graphics, mouseX, mouseY, delta);
        graphics.method_25294(0, 0, field_22789, field_22790, 0x32000000);
        UiTheme.panel(graphics, panelX, panelY, panelWidth, panelHeight, 5);
        graphics.method_51439(field_22793, field_22785, panelX + 14, panelY + 12, 0xFFF0F0F0, false);
        graphics.method_51439(field_22793, class_2561.method_43471("screen.keyflow.recommendations_review_help"), panelX + 14, panelY + 29, 0xFFB7B9BC, false);
        graphics.method_51439(field_22793, class_2561.method_43471("screen.keyflow.recommendations_review_none"), panelX + 14, panelY + 43, 0xFF83868B, false);
        graphics.method_44379(panelX + 12, listTop, panelX + panelWidth - 12, listBottom);
        // Limited by the items left after scroll, so the last page can be partial.
        int rows = Math.min(visibleRows(), plan.items().size() - scroll);
        for (int row = 0; row < rows; row++) {
            int index = scroll + row;
            var item = plan.items().get(index);
            int y = listTop + row * ROW_HEIGHT;
            boolean checked = selected.contains(item.action().id());
            // The hover area stops 20 px short of the panel edge, leaving out the scrollbar strip,
            // and leaves out the 2 px gap under each row.
            boolean hovered = mouseX >= panelX + 12 && mouseX < panelX + panelWidth - 20
                    && mouseY >= y && mouseY < y + ROW_HEIGHT - 2;
            if (checked) UiTheme.roundedOutline(graphics, panelX + 12, y, panelWidth - 32, ROW_HEIGHT - 2, 3, UiTheme.ACCENT, 0xD036383C);
            else if (hovered || index == focused) {
                UiTheme.roundedRect(graphics, panelX + 12, y, panelWidth - 32, ROW_HEIGHT - 2, 3, 0xA3292A2D);
            }
            int boxX = panelX + 20;
            UiTheme.roundedOutline(graphics, boxX, y + 8, 12, 12, 2, checked ? UiTheme.ACCENT : 0x99525559, checked ? UiTheme.withAlpha(UiTheme.ACCENT, 55) : 0xCF17181A);
            if (checked) graphics.method_25300(field_22793, "x", boxX + 6, y + 10, UiTheme.ACCENT_SOFT);
            graphics.method_51433(field_22793, field_22793.method_27523(item.action().title(), panelWidth / 2 - 54), panelX + 42, y + 4, 0xFFF0F0F0, false);
            graphics.method_51433(field_22793, field_22793.method_27523(item.action().modName(), panelWidth / 2 - 54), panelX + 42, y + 16, 0xFF83868B, false);
            String binding = BindingCodec.display(item.current()) + "  ->  " + BindingCodec.display(item.recommended());
            graphics.method_51433(field_22793, field_22793.method_27523(binding, panelWidth / 2 - 35), panelX + panelWidth / 2, y + 10, checked ? UiTheme.ACCENT_SOFT : 0xFFB7B9BC, false);
        }
        graphics.method_44380();
        renderScrollbar(graphics);
        if (!status.getString().isBlank()) {
            graphics.method_27534(field_22793, status, field_22789 / 2, panelY + panelHeight - 44, 0xFFF08484);
        }
        super.method_25394(graphics, mouseX, mouseY, delta);
    }

    private void renderScrollbar(class_332 graphics) {
        if (plan.items().size() <= visibleRows()) return;
        UiTheme.roundedRect(graphics, scrollbarX(), listTop, 2, listBottom - listTop, 1, 0x8054565B);
        UiTheme.roundedRect(graphics, scrollbarX() - 1, thumbY(), 4, thumbHeight(), 2, draggingScrollbar ? UiTheme.ACCENT : 0xD58A8D91);
    }

    private boolean hasScrollbar() { return plan.items().size() > visibleRows(); }
    private int scrollbarX() { return panelX + panelWidth - 18; }
    /**
     * Thumb length is the visible share of the list, at least 18 px: 318 px, 10 visible rows and
     * 25 items give 3180 / 25 = 127.
     */
    private int thumbHeight() { return Math.max(18, (listBottom - listTop) * visibleRows() / plan.items().size()); }

    private int thumbY() {
        // Maps scroll 0..max onto the free track. With 25 items max is 15, so scroll 5 puts the
        // thumb (318 − 127) × 5 / 15 = 63 px below listTop. Math.max(1) keeps the divisor nonzero
        // when nothing scrolls.
        int max = Math.max(1, plan.items().size() - visibleRows());
        return listTop + (listBottom - listTop - thumbHeight()) * scroll / max;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The hit zone runs from 5 px left to 7 px right of the 2 px track, wider than the drawn
        // bar; a press there jumps the thumb and starts a drag.
        if (button == 0 && hasScrollbar()
                && mouseX >= scrollbarX() - 5 && mouseX <= scrollbarX() + 7
                && mouseY >= listTop && mouseY <= listBottom) {
            draggingScrollbar = true;
            updateScroll(mouseY);
            return true;
        }
        if (button == 0 && mouseX >= panelX + 12 && mouseX < panelX + panelWidth - 20
                && mouseY >= listTop && mouseY < Math.min(listBottom, listTop + visibleRows() * ROW_HEIGHT)) {
            toggle(scroll + (int) ((mouseY - listTop) / ROW_HEIGHT));
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingScrollbar && button == 0) {
            updateScroll(mouseY);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dragX, dragY);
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
        int max = Math.max(0, plan.items().size() - visibleRows());
        int pixels = Math.max(1, listBottom - listTop - thumbHeight());
        // Centres the thumb on the pointer, then scales free track pixels to 0..max steps and
        // clamps. With 191 free pixels and max 15, a pointer 150 px below listTop gives relative
        // 86.5 and scroll round(86.5 × 15 / 191) = 7.
        double relative = mouseY - listTop - thumbHeight() / 2.0;
        scroll = Math.max(0, Math.min(max, (int) Math.round(relative * max / pixels)));
        // Pulls focused into the visible window so Space toggles a row that is on screen.
        focused = Math.max(scroll, Math.min(focused, scroll + visibleRows() - 1));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Each wheel event moves two rows, with a negative verticalAmount moving down the list,
        // clamped to 0..items − visibleRows.
        scroll = Math.max(0, Math.min(Math.max(0, plan.items().size() - visibleRows()),
                scroll + (verticalAmount < 0 ? 2 : verticalAmount > 0 ? -2 : 0)));
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_DOWN) {
            // Up and Down move focus one row, clamped to the list, and the next two checks scroll
            // just enough to keep it visible.
            focused = Math.max(0, Math.min(plan.items().size() - 1,
                    focused + (keyCode == GLFW.GLFW_KEY_DOWN ? 1 : -1)));
            if (focused < scroll) scroll = focused;
            if (focused >= scroll + visibleRows()) scroll = focused - visibleRows() + 1;
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_SPACE) {
            toggle(focused);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() { field_22787.method_1507(back); }

    @Override
    public boolean method_25421() { return false; }
}
