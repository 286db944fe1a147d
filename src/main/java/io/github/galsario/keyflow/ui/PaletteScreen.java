/*
 * Shows a searchable list of actions with a single search field. Each keystroke in the field
 * re-queries KeyFlowClient and rebuilds the result list, then adjusts the selection and scroll
 * position. Every render recomputes the header, the rows and the footer hint chips. The footer
 * pass records clickable hit boxes that the next mouse click consults. Keys, the wheel, clicks and
 * scrollbar drags all move selected and scrollOffset through ensureSelectedVisible or
 * updateScrollFromMouse. Running, rebinding, showing details and toggling a favorite always act on
 * results.get(selected).
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.config.KeyFlowConfig;
import io.github.galsario.keyflow.model.ActionEntry;
import io.github.galsario.keyflow.model.ExecutionMode;
import io.github.galsario.keyflow.model.OpenView;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

public final class PaletteScreen extends KeyFlowScreen {
    /**
     * Cap on how many results are requested while the query is blank; a non-blank query asks for
     * Integer.MAX_VALUE, meaning no cap.
     */
    private static final int DEFAULT_RESULTS = 20;
    private final class_437 parent;
    private final String initialQuery;
    private class_342 search;
    /**
     * Replaced wholesale by refresh; selected and scrollOffset are indices into this list and are
     * re-clamped whenever it changes.
     */
    private List<ActionEntry> results = List.of();
    private PaletteLayout layout;
    /**
     * Index into results of the highlighted row; it stays 0 when results is empty.
     */
    private int selected;
    /**
     * Index of the first visible row, kept between 0 and results.size() - visibleRows.
     */
    private int scrollOffset;
    /**
     * Row of the previous list click, with -1 meaning none; paired with lastClickTime to detect a
     * double click.
     */
    private int lastClickedRow = -1;
    private long lastClickTime;
    /**
     * Fractional row where the highlight box is drawn; it eases toward selected each frame, and
     * several paths snap it to selected.
     */
    private float animatedRow;
    /**
     * Zero until the first animated frame, which makes that first frame snap instead of ease.
     */
    private long lastFrameNanos;
    private boolean draggingScrollbar;
    // Set when Alt is already held as the palette opens, so it isn't treated as the favorite modifier until released.
    private boolean ignoreOpeningAlt;
    /**
     * Rebuilt on every render by renderFooter, so a click tests the chips exactly as they were
     * last drawn.
     */
    private final List<FooterHit> footerHits = new ArrayList<>();

    public PaletteScreen(class_437 parent, String initialQuery) {
        super(class_2561.method_43471("screen.keyflow.palette"));
        this.parent = parent;
        // A null query is stored as an empty string so refresh and the search field never see
        // null.
        this.initialQuery = initialQuery == null ? "" : initialQuery;
    }

    @Override
    protected void method_25426() {
        // The layout is computed first because the search field's position and size are derived
        // from it.
        layout = PaletteLayout.calculate(field_22789, field_22790, KeyFlowConfig.PALETTE_SCALE.get(), KeyFlowConfig.COMPACT_MODE.get(), KeyFlowConfig.PALETTE_POSITION.get());
        // The field is inset 10 px horizontally and 5 px vertically inside the rounded search
        // background drawn by renderSearchBackground.
        search = new class_342(field_22793, layout.searchX() + 10, layout.searchY() + 5, layout.searchWidth() - 20, layout.searchHeight() - 6, class_2561.method_43471("screen.keyflow.search"));
        search.method_1858(false);
        search.method_1868(0xFFF0F0F0);
        search.method_1860(0xFF83868B);
        search.method_47404(class_2561.method_43471("screen.keyflow.search_hint"));
        // Limits the field's text to 160.
        search.method_1880(160);
        search.method_1852(initialQuery);
        // The responder is attached after the initial text is set, so the explicit refresh at the
        // end is what loads the first results.
        search.method_1863(value -> refresh());
        method_37063(search);
        method_48265(search);
        // Records whether Alt is already down, so Alt+Enter does not toggle a favorite until an
        // Alt key event clears the flag.
        ignoreOpeningAlt = method_25443();
        refresh();
    }

    @Override
    public void method_25410(class_310 client, int width, int height) {
        // The query is read before the superclass call and written back into whatever field search
        // holds afterwards. Typed text therefore survives even if the call rebuilds the field from
        // initialQuery.
        String query = search.method_1882();
        super.method_25410(client, width, height);
        search.method_1852(query);
    }

    private void refresh() {
        // Falls back to initialQuery while the search field does not exist yet.
        String value = search == null ? initialQuery : search.method_1882();
        // A whitespace-only query also gets the 20-result cap, but fast digit keys still need a
        // truly empty field.
        results = KeyFlowClient.get().search(value, value.isBlank() ? DEFAULT_RESULTS : Integer.MAX_VALUE);
        // Keeps the previous selection when possible. For example, selected 7 with 5 new results
        // becomes 4, and an empty list gives 0.
        selected = results.isEmpty() ? 0 : Math.max(0, Math.min(selected, results.size() - 1));
        ensureSelectedVisible(true);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        renderKeyFlowBackground(graphics, mouseX, mouseY, delta);
        // Dims the whole screen before the panel is drawn on top.
        graphics.method_25294(0, 0, field_22789, field_22790, 0x32000000);
        UiTheme.panel(graphics, layout.panelX(), layout.panelY(), layout.panelWidth(), layout.panelHeight(), 5);
        renderHeader(graphics);
        // The search background is drawn before the superclass render so the field's own text
        // lands on top of it.
        renderSearchBackground(graphics);
        super.method_25394(graphics, mouseX, mouseY, delta);
        renderResults(graphics, mouseX, mouseY);
        renderFooter(graphics, mouseX, mouseY);
        // The mode control is drawn last so it sits above everything else in the panel.
        PaletteModeControl.render(this, graphics, mouseX, mouseY);
    }

    private void renderHeader(class_332 graphics) {
        PaletteModeControl.Bounds modeBounds = PaletteModeControl.bounds(this);
        PaletteModeControl.Bounds settingsBounds = PaletteModeControl.settingsBounds(this);
        int badgeX = layout.panelX() + layout.padding();
        int badgeY = layout.panelY() + (layout.headerHeight() - 20) / 2;
        UiTheme.roundedOutline(graphics, badgeX, badgeY, 20, 20, 3, 0xB05A5D61, 0xC91C1D1F);
        graphics.method_25300(field_22793, "K", badgeX + 10, badgeY + 6, 0xFFF0F0F0);

        // The info text is right-aligned to 6 px left of the settings control and may not extend
        // past 8 px right of the mode control.
        int right = settingsBounds.x() - 6;
        int infoLeftLimit = modeBounds.x() + modeBounds.width() + 8;
        int infoWidth = Math.max(0, right - infoLeftLimit);
        String shortInfo = class_2561.method_43469("screen.keyflow.result_info", results.size()).getString();
        String fastInfo = class_2561.method_43469("screen.keyflow.result_info_fast", results.size()).getString();
        // The longer fast-key hint is used only when the field is empty and it fits whole;
        // otherwise the short count text is used, which trim may still shorten.
        String info = search != null && search.method_1882().isEmpty() && field_22793.method_1727(fastInfo) <= infoWidth ? fastInfo : shortInfo;
        String visibleInfo = trim(info, infoWidth);
        int infoX = right - field_22793.method_1727(visibleInfo);
        int textY = badgeY + 6;
        if (!visibleInfo.isEmpty()) {
            graphics.method_51433(field_22793, visibleInfo, infoX, textY, 0xFF83868B, false);
        }

        int titleX = badgeX + 28;
        int titleRight = modeBounds.x() - 8;
        String visibleTitle = trim(class_2561.method_43471("screen.keyflow.title").getString(), titleRight - titleX);
        if (!visibleTitle.isEmpty()) {
            graphics.method_51433(field_22793, visibleTitle, titleX, textY, 0xFFF0F0F0, false);
        }
    }

    PaletteLayout paletteLayout() {
        // Callers reaching this before init has set layout get a freshly computed layout from the
        // current size and config instead of null.
        return layout != null ? layout : PaletteLayout.calculate(field_22789, field_22790, KeyFlowConfig.PALETTE_SCALE.get(), KeyFlowConfig.COMPACT_MODE.get(), KeyFlowConfig.PALETTE_POSITION.get());
    }

    private void renderSearchBackground(class_332 graphics) {
        // The outline uses the accent color only while the field reports focus.
        int outline = search != null && search.method_25370() ? UiTheme.withAlpha(UiTheme.ACCENT, 216) : 0xA04B4D51;
        UiTheme.roundedOutline(graphics, layout.searchX(), layout.searchY(), layout.searchWidth(), layout.searchHeight(), 3, outline, 0xCF17181A);
    }

    private void renderResults(class_332 graphics, int mouseX, int mouseY) {
        if (results.isEmpty()) {
            // With no results the message is centered in the list area, at least 18 px below its
            // top, and the highlight, rows and scrollbar are skipped.
            graphics.method_27534(field_22793, class_2561.method_43471("screen.keyflow.no_results"), layout.panelX() + layout.panelWidth() / 2, layout.listY() + Math.max(18, layout.listHeight() / 2 - 4), 0xFF83868B);
            return;
        }
        updateSelectionAnimation();
        // The list rectangle is passed to method_44379 before the rows and released by
        // method_44380 after them, so the easing highlight is drawn inside that region.
        graphics.method_44379(layout.listX(), layout.listY(), layout.listX() + layout.listWidth(), layout.listY() + layout.listHeight());
        // The highlight follows animatedRow rather than selected. For example, animatedRow 3.5
        // with scrollOffset 2 and rowHeight 24 puts it 36 px below listY.
        int animatedY = layout.listY() + Math.round((animatedRow - scrollOffset) * layout.rowHeight());
        UiTheme.roundedOutline(graphics, layout.listX(), animatedY, layout.listWidth() - 5, layout.rowHeight() - 2, 3, 0xB05C5F64, 0xD036383C);
        graphics.method_25294(layout.listX() + 1, animatedY + 7, layout.listX() + 3, animatedY + layout.rowHeight() - 9, UiTheme.ACCENT);
        // Only rows from scrollOffset up to visibleRows later are drawn, stopping at the end of
        // results.
        int end = Math.min(results.size(), scrollOffset + layout.visibleRows());
        for (int index = scrollOffset; index < end; index++) {
            int rowY = layout.listY() + (index - scrollOffset) * layout.rowHeight();
            boolean hovered = mouseX >= layout.listX() && mouseX < layout.listX() + layout.listWidth() - 5 && mouseY >= rowY && mouseY < rowY + layout.rowHeight() - 2;
            // The hover shade is skipped on the selected row, which already carries the highlight.
            if (hovered && index != selected) {
                UiTheme.roundedRect(graphics, layout.listX(), rowY, layout.listWidth() - 5, layout.rowHeight() - 2, 3, 0xA3292A2D);
            }
            renderActionRow(graphics, results.get(index), index, rowY);
        }
        graphics.method_44380();
        renderScrollbar(graphics);
    }

    private void renderActionRow(class_332 graphics, ActionEntry action, int index, int rowY) {
        int iconSize = KeyFlowConfig.COMPACT_MODE.get() ? 18 : 20;
        int iconX = layout.listX() + 7;
        int iconY = rowY + (layout.rowHeight() - 2 - iconSize) / 2;
        int iconOutline = action.favorite() ? 0xFFF0C777 : 0x9A55585C;
        UiTheme.roundedOutline(graphics, iconX, iconY, iconSize, iconSize, 3, iconOutline, 0xE0202225);
        boolean fastActivationAvailable = search != null && search.method_1882().isEmpty();
        // With an empty query the first nine rows show [1] to [9], matching the digit keys handled
        // by fastSlot; otherwise the badge is the title's first letter in upper case, or ? for a
        // blank title.
        String badge = fastActivationAvailable && index < 9 ? "[" + (index + 1) + "]" : action.title().isBlank() ? "?" : action.title().substring(0, 1).toUpperCase();
        graphics.method_25300(field_22793, badge, iconX + iconSize / 2, iconY + (iconSize - 8) / 2, 0xFFF0F0F0);
        if (action.favorite()) {
            graphics.method_51433(field_22793, "★", iconX + iconSize - 3, iconY - 2, 0xFFF0C777, false);
        }

        Status status = status(action);
        // The status chip may use a third of the list width, clamped to 72..160 px. For example,
        // listWidth 300 allows 100 px, of which 14 go to padding.
        int maxStatusWidth = Math.max(72, Math.min(160, layout.listWidth() / 3));
        String statusText = trim(status.text(), maxStatusWidth - 14);
        int statusWidth = Math.min(maxStatusWidth, field_22793.method_1727(statusText) + 14);
        int statusX = layout.listX() + layout.listWidth() - statusWidth - 12;
        int statusY = rowY + (layout.rowHeight() - 18) / 2;
        UiTheme.roundedOutline(graphics, statusX, statusY, statusWidth, 16, 3, UiTheme.withAlpha(status.color(), 180), UiTheme.withAlpha(status.color(), 35));
        graphics.method_25300(field_22793, statusText, statusX + statusWidth / 2, statusY + 4, status.color());

        int textX = iconX + iconSize + 8;
        // The title and subtitle get the space between the icon and the status chip, but never
        // less than 40 px.
        int textWidth = Math.max(40, statusX - textX - 8);
        int titleColor = action.available() ? 0xFFF0F0F0 : 0xFF83868B;
        graphics.method_51433(field_22793, trim(action.title(), textWidth), textX, rowY + (KeyFlowConfig.COMPACT_MODE.get() ? 3 : 4), titleColor, false);
        String subtitle = action.modName() + "  •  " + action.category();
        if (action.executionMode() == ExecutionMode.PULSE) subtitle += "  •  PULSE";
        graphics.method_51433(field_22793, trim(subtitle, textWidth), textX, rowY + (KeyFlowConfig.COMPACT_MODE.get() ? 13 : 16), 0xFFB7B9BC, false);
    }

    private void renderScrollbar(class_332 graphics) {
        // Nothing is drawn when every result fits in the visible rows.
        if (!hasScrollbar()) return;
        int trackX = scrollbarTrackX();
        UiTheme.roundedRect(graphics, trackX, layout.listY(), 2, layout.listHeight(), 1, 0x8054565B);
        int thumbHeight = scrollbarThumbHeight();
        int thumbY = scrollbarThumbY();
        UiTheme.roundedRect(graphics, trackX - 1, thumbY, 4, thumbHeight, 2, draggingScrollbar ? UiTheme.ACCENT : 0xD58A8D91);
    }

    private boolean hasScrollbar() {
        return results.size() > layout.visibleRows();
    }

    private int scrollbarTrackX() {
        return layout.listX() + layout.listWidth() - 3;
    }

    private int scrollbarThumbHeight() {
        // The thumb is proportional to the visible share of results, with 18 px as a floor. For
        // example, listHeight 160, 8 visible rows and 40 results give 160*8/40 = 32 px.
        return Math.max(18, layout.listHeight() * layout.visibleRows() / results.size());
    }

    private int scrollbarThumbY() {
        // Math.max(1, …) avoids dividing by zero when results exactly fill the view.
        int range = Math.max(1, results.size() - layout.visibleRows());
        // For example, 40 results with 8 visible give a range of 32; at scrollOffset 16 the thumb
        // starts (160-32)*16/32 = 64 px below listY.
        return layout.listY() + (layout.listHeight() - scrollbarThumbHeight()) * scrollOffset / range;
    }

    private void renderFooter(class_332 graphics, int mouseX, int mouseY) {
        footerHits.clear();
        graphics.method_25294(layout.panelX() + layout.padding(), layout.footerY(), layout.panelX() + layout.panelWidth() - layout.padding(), layout.footerY() + 1, 0x66505256);
        int x = layout.panelX() + layout.padding();
        int y = layout.footerY() + (layout.footerHeight() - 16) / 2;
        int right = layout.panelX() + layout.panelWidth() - layout.padding();
        // Each call returns the next x, so the chips are laid out left to right in this order.
        x = drawHint(graphics, x, y, "Enter", class_2561.method_43471("hint.keyflow.run").getString(), right, mouseX, mouseY, FooterAction.RUN);
        x = drawHint(graphics, x, y, "Shift+Enter", class_2561.method_43471("hint.keyflow.details").getString(), right, mouseX, mouseY, FooterAction.DETAILS);
        x = drawHint(graphics, x, y, "Ctrl+Enter", class_2561.method_43471("hint.keyflow.rebind").getString(), right, mouseX, mouseY, FooterAction.REBIND);
        drawHint(graphics, x, y, "Alt+Enter", class_2561.method_43471("hint.keyflow.favorite").getString(), right, mouseX, mouseY, FooterAction.FAVORITE);
    }

    private int drawHint(class_332 graphics, int x, int y, String key, String action, int right, int mouseX, int mouseY, FooterAction footerAction) {
        int keyWidth = field_22793.method_1727(key) + 8;
        int total = keyWidth + 4 + field_22793.method_1727(action) + 11;
        // A chip that would cross the right edge is skipped and x is returned unchanged, so a
        // shorter later chip may still fit.
        if (x + total > right) return x;
        // The hit box starts 2 px above the key box and is 19 px tall, with 5 px of trailing
        // spacing excluded from its width.
        FooterHit hit = new FooterHit(x, y - 2, total - 5, 19, footerAction);
        footerHits.add(hit);
        if (hit.contains(mouseX, mouseY)) {
            UiTheme.roundedRect(graphics, hit.x(), hit.y(), hit.width(), hit.height(), 3, 0xA3292A2D);
        }
        UiTheme.roundedOutline(graphics, x, y, keyWidth, 15, 2, 0x88606469, 0xC91E1F21);
        graphics.method_25300(field_22793, key, x + keyWidth / 2, y + 4, 0xFFF0F0F0);
        graphics.method_51433(field_22793, action, x + keyWidth + 4, y + 4, 0xFFB7B9BC, false);
        return x + total;
    }

    private void updateSelectionAnimation() {
        // With animations off the highlight jumps straight to the selection.
        if (!KeyFlowConfig.ANIMATIONS.get()) { animatedRow = selected; return; }
        long now = System.nanoTime();
        // Each frame closes the gap by elapsed time divided by 85 ms, capped at the whole gap. For
        // example, a 17 ms frame covers 0.2 of the remaining distance.
        float delta = lastFrameNanos == 0 ? 1.0F : Math.min(1.0F, (now - lastFrameNanos) / 85_000_000.0F);
        animatedRow += (selected - animatedRow) * delta;
        // Snaps once within 0.01 rows so the easing ends exactly on the row.
        if (Math.abs(selected - animatedRow) < 0.01F) {
            animatedRow = selected;
        }
        lastFrameNanos = now;
    }

    private Status status(ActionEntry action) {
        // Checks run in priority order: unavailable, then bind-only, then a conflict when warnings
        // are on, then unbound, else the bound key name.
        if (!action.available()) return new Status(class_2561.method_43471("marker.keyflow.unavailable").getString(), 0xFF83868B);
        if (action.executionMode() == ExecutionMode.BIND_ONLY) return new Status(class_2561.method_43471("marker.keyflow.bind_only").getString(), UiTheme.ACCENT_SOFT);
        if (action.conflicted() && KeyFlowConfig.CONFLICT_WARNINGS.get()) {
            return new Status(class_2561.method_43469("marker.keyflow.conflict_short", action.keyName()).getString(), 0xFFF08484);
        }
        if (!action.bound()) return new Status(class_2561.method_43471("marker.keyflow.unbound").getString(), 0xFFF0C777);
        return new Status(action.keyName(), 0xFFB7B9BC);
    }

    private String trim(String value, int maxWidth) {
        // Widths of 12 px or less yield an empty string. Longer text is cut to maxWidth - 9 px and
        // gets an ellipsis appended.
        if (maxWidth <= 12) return "";
        return field_22793.method_1727(value) <= maxWidth ? value : field_22793.method_27523(value, maxWidth - 9) + "…";
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        int fastSlot = fastSlot(keyCode);
        // Digit keys run a row only while the field is empty, and they are consumed even when no
        // result sits at that slot.
        if (fastSlot >= 0 && search != null && search.method_1882().isEmpty()) {
            if (fastSlot < Math.min(9, results.size())) execute(results.get(fastSlot));
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DOWN && !results.isEmpty()) {
            // Up and Down wrap around the list ends; Page Up and Page Down stop at the first or
            // last row.
            selected = (selected + 1) % results.size();
            ensureSelectedVisible(false);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_UP && !results.isEmpty()) {
            selected = (selected - 1 + results.size()) % results.size();
            ensureSelectedVisible(false);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_PAGE_DOWN && !results.isEmpty()) {
            selected = Math.min(results.size() - 1, selected + layout.visibleRows());
            ensureSelectedVisible(false);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_PAGE_UP && !results.isEmpty()) {
            selected = Math.max(0, selected - layout.visibleRows());
            ensureSelectedVisible(false);
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER && !results.isEmpty()) {
            ActionEntry action = results.get(selected);
            // Ctrl is tested first, then Alt, then Shift. Alt held since opening falls through to
            // the Shift or plain-run branches.
            if (method_25441()) {
                field_22787.method_1507(new RebindScreen(this, action));
            } else if (method_25443() && !ignoreOpeningAlt) {
                KeyFlowClient.get().toggleFavorite(action);
                // Refreshing after the toggle picks up the changed favorite state and ordering
                // from a new search.
                refresh();
            } else if (method_25442()) {
                field_22787.method_1507(new DetailsScreen(this, action));
            } else {
                execute(action);
            }
            return true;
        }
        // Ctrl+Z undoes the last rebind only when the rebind manager reports something to undo;
        // otherwise the key goes to the superclass.
        if (keyCode == GLFW.GLFW_KEY_Z && method_25441() && KeyFlowClient.get().rebind().canUndo()) {
            KeyFlowClient.get().rebind().undo();
            refresh();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_16803(int keyCode, int scanCode, int modifiers) {
        // Clearing the flag here lets Alt+Enter toggle favorites once the Alt held at opening has
        // been released.
        if (keyCode == GLFW.GLFW_KEY_LEFT_ALT || keyCode == GLFW.GLFW_KEY_RIGHT_ALT) {
            ignoreOpeningAlt = false;
        }
        return super.method_16803(keyCode, scanCode, modifiers);
    }

    private static int fastSlot(int keyCode) {
        // Top-row and keypad digits both map 1..9 to slots 0..8; any other key gives -1.
        if (keyCode >= GLFW.GLFW_KEY_1 && keyCode <= GLFW.GLFW_KEY_9) return keyCode - GLFW.GLFW_KEY_1;
        if (keyCode >= GLFW.GLFW_KEY_KP_1 && keyCode <= GLFW.GLFW_KEY_KP_9) return keyCode - GLFW.GLFW_KEY_KP_1;
        return -1;
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!results.isEmpty()) {
            // Scrolling down (negative scrollY) moves the selection one row forward and scrolling
            // up moves it back, wrapping at either end.
            selected = Math.floorMod(selected + (scrollY < 0.0 ? 1 : scrollY > 0.0 ? -1 : 0), results.size());
            ensureSelectedVisible(false);
        }
        // Always reports the event handled, even with no results.
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Hit tests run in order: mode control, footer chips, scrollbar zone, then list rows, and
        // the first match consumes the click.
        if (PaletteModeControl.mouseClicked(this, mouseX, mouseY, button)) return true;
        if (button == 0) {
            for (FooterHit hit : footerHits) {
                if (hit.contains(mouseX, mouseY)) {
                    useFooterAction(hit.action());
                    return true;
                }
            }
        }
        // The grab zone extends 5 px left and 7 px right of the 2 px track, so the thin bar is
        // easy to hit.
        if (button == 0 && hasScrollbar() && mouseX >= scrollbarTrackX() - 5 && mouseX <= scrollbarTrackX() + 7
                && mouseY >= layout.listY() && mouseY <= layout.listY() + layout.listHeight()) {
            draggingScrollbar = true;
            updateScrollFromMouse(mouseY);
            return true;
        }
        if (mouseX >= layout.listX() && mouseX < layout.listX() + layout.listWidth()
                && mouseY >= layout.listY() && mouseY < layout.listY() + layout.listHeight()) {
            // Converts the click height into a row index relative to the scrolled top of the list.
            int row = scrollOffset + (int) ((mouseY - layout.listY()) / layout.rowHeight());
            if (row >= 0 && row < results.size()) {
                long now = class_156.method_658();
                // A left click on the same row within 300 of the time returned by
                // class_156.method_658 runs that row. Other clicks select the row and snap the
                // highlight to it.
                if (row == lastClickedRow && now - lastClickTime <= 300 && button == 0) execute(results.get(row));
                else {
                    selected = row;
                    animatedRow = selected;
                }
                lastClickedRow = row;
                lastClickTime = now;
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    private void useFooterAction(FooterAction action) {
        // Footer actions need a selected result, so they do nothing on an empty list.
        if (results.isEmpty()) return;
        ActionEntry selectedAction = results.get(selected);
        switch (action) {
            case RUN -> execute(selectedAction);
            case DETAILS -> field_22787.method_1507(new DetailsScreen(this, selectedAction));
            case REBIND -> field_22787.method_1507(new RebindScreen(this, selectedAction));
            case FAVORITE -> {
                KeyFlowClient.get().toggleFavorite(selectedAction);
                refresh();
            }
        }
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingScrollbar && button == 0) {
            updateScrollFromMouse(mouseY);
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Releasing the left button ends a scrollbar drag wherever the pointer is.
        if (button == 0 && draggingScrollbar) {
            draggingScrollbar = false;
            return true;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    private void updateScrollFromMouse(double mouseY) {
        int maxOffset = Math.max(0, results.size() - layout.visibleRows());
        int pixelRange = Math.max(1, layout.listHeight() - scrollbarThumbHeight());
        // Centers the thumb on the pointer. For example, a 32 px thumb, 160 px list and 40 results
        // give maxOffset 32 and pixelRange 128, so a pointer 80 px down yields (80-16)*32/128 =
        // 16.
        double relative = mouseY - layout.listY() - scrollbarThumbHeight() / 2.0;
        scrollOffset = Math.max(0, Math.min(maxOffset, (int) Math.round(relative * maxOffset / pixelRange)));
        // If dragging scrolls the selection out of view, the selection moves to the new first
        // visible row.
        if (selected < scrollOffset || selected >= scrollOffset + layout.visibleRows()) selected = scrollOffset;
        animatedRow = selected;
    }

    private void ensureSelectedVisible(boolean snapAnimation) {
        // Before layout exists, or with no results, scrolling and animation reset to the top.
        if (layout == null || results.isEmpty()) { scrollOffset = 0; animatedRow = 0; return; }
        if (selected < scrollOffset) {
            scrollOffset = selected;
        }
        if (selected >= scrollOffset + layout.visibleRows()) {
            // Scrolls just far enough that the selection becomes the last visible row. For
            // example, 8 visible rows and selected 12 give offset 5.
            scrollOffset = selected - layout.visibleRows() + 1;
        }
        scrollOffset = Math.max(0, Math.min(scrollOffset, Math.max(0, results.size() - layout.visibleRows())));
        // The highlight snaps when asked to, or when its eased position would be outside the
        // visible rows.
        if (snapAnimation || animatedRow < scrollOffset || animatedRow >= scrollOffset + layout.visibleRows()) {
            animatedRow = selected;
        }
    }

    private void execute(ActionEntry action) {
        // Bind-only actions show a message and leave the palette open instead of running.
        if (action.executionMode() == ExecutionMode.BIND_ONLY) {
            field_22787.field_1705.method_1758(class_2561.method_43471("key.keyflow.bind_only"), false);
            return;
        }
        // The screen is cleared before the action runs, so the action executes with no screen in
        // front.
        field_22787.method_1507(null);
        KeyFlowClient.get().execute(action);
    }

    public void switchToWheel() {
        KeyFlowClient.get().wheel().setOpenView(OpenView.WHEEL);
        // The wheel is opened with this palette's parent, so the palette does not become the
        // wheel's parent.
        KeyFlowClient.get().openWheel(parent);
    }

    @Override
    public void method_25419() {
        // Returns to the screen that opened the palette rather than clearing all screens.
        field_22787.method_1507(parent);
    }

    @Override
    public void method_25432() {
        // Persists client state whenever this hook runs, which covers favorite toggles and undo
        // made here.
        KeyFlowClient.get().saveState();
    }

    @Override
    public class_2561 method_25435() {
        return class_2561.method_43469("narration.keyflow.palette", results.size());
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private enum FooterAction { RUN, DETAILS, REBIND, FAVORITE }
    private record Status(String text, int color) {}
    private record FooterHit(int x, int y, int width, int height, FooterAction action) {
        private boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }
}
