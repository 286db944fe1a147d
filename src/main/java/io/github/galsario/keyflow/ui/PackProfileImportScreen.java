/*
 * Lets the user pick one file from a list of profile import candidates and hands the imported
 * result back to the parent pack-author screen. The layout step reloads the candidates from the
 * client profiles, clamps the old selection, and derives panel, list and button geometry from the
 * screen size. Drawing, presses, drags, wheel and arrow keys all read and update the shared scroll
 * and selected fields. Importing goes through importSelected, which on success passes the imported
 * profile and its source path to the parent and switches back to it, and on failure shows the
 * exception message in the status line.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.client.KeyFlowClient;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import org.lwjgl.glfw.GLFW;

final class PackProfileImportScreen extends KeyFlowScreen {
    /**
     * Height of one list row in pixels; drawing, hit-testing and the scrollbar all divide the list
     * area by it, and the drawn row box is 2 pixels shorter to leave a gap between rows.
     */
    private static final int ROW_HEIGHT = 25;

    private final PackAuthorScreen parent;
    /**
     * Starts empty so drawing and key handling before the first layout see no rows instead of
     * null.
     */
    private List<Path> candidates = List.of();
    /**
     * Index into candidates; the layout step, wheel and drag handling keep it within the list, and
     * it is 0 when the list is empty.
     */
    private int selected;
    /**
     * Index of the first visible row, kept between 0 and size minus visibleRows.
     */
    private int scroll;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int listTop;
    private int listBottom;
    /**
     * Set by a left press on the scrollbar strip and cleared on left release; while set, drags
     * move the list and the thumb is drawn in the accent colour.
     */
    private boolean draggingScrollbar;
    /**
     * Replaced by an error message when an import throws, and shown under the title.
     */
    private class_2561 status = class_2561.method_43471("pack.keyflow.import_help");

    PackProfileImportScreen(PackAuthorScreen parent) {
        super(class_2561.method_43471("screen.keyflow.pack_import"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Reloaded on every layout, so the list reflects the candidates present each time the
        // screen is laid out.
        candidates = KeyFlowClient.get().profiles().importCandidates();
        // Clamps a previous selection to the new list: selected 7 with 3 candidates becomes 2, and
        // an empty list gives 0, which importSelected guards against.
        selected = Math.max(0, Math.min(selected, Math.max(0, candidates.size() - 1)));

        // Width is 82% of the screen held between 330 and 590, then capped at screen width minus
        // 16; a 300-wide screen gives 246, raised to 330, then capped to 284.
        panelWidth = Math.min(field_22789 - 16, Math.min(590, Math.max(330, (int) (field_22789 * 0.82f))));
        panelHeight = Math.min(field_22790 - 16, Math.min(410, Math.max(190, (int) (field_22790 * 0.86f))));
        panelX = (field_22789 - panelWidth) / 2;
        panelY = (field_22790 - panelHeight) / 2;
        // The list runs from 56 pixels below the panel top to 43 above its bottom, leaving room
        // for the title, status line and button row.
        listTop = panelY + 56;
        listBottom = panelY + panelHeight - 43;
        // Must follow the geometry above, because visibleRows depends on listTop and listBottom.
        clampScroll();

        int padding = 14;
        int gap = 6;
        int available = panelWidth - padding * 2;
        // Three equal buttons share the padded width with two gaps; a 330-wide panel gives 302
        // available and (302 - 12) / 3 = 96 per button.
        int buttonWidth = (available - gap * 2) / 3;
        int buttonY = panelY + panelHeight - 29;

        KeyFlowButton importButton = method_37063(new KeyFlowButton(
                panelX + padding,
                buttonY,
                buttonWidth,
                20,
                class_2561.method_43471("pack.keyflow.import_selected"),
                button -> importSelected(),
                true));
        // With no candidates the import button is disabled, matching the empty-list guard in
        // importSelected.
        importButton.field_22763 = !candidates.isEmpty();

        // Passes the parent directory of the profiles path, as a File, to
        // class_156.method_668().method_672.
        method_37063(new KeyFlowButton(
                panelX + padding + buttonWidth + gap,
                buttonY,
                buttonWidth,
                20,
                class_2561.method_43471("pack.keyflow.open_folder"),
                button -> class_156.method_668().method_672(KeyFlowClient.get()
                        .profiles()
                        .path()
                        .getParent()
                        .toFile())));

        method_37063(new KeyFlowButton(
                panelX + padding + (buttonWidth + gap) * 2,
                buttonY,
                buttonWidth,
                20,
                class_2561.method_43471("gui.cancel"),
                button -> method_25419()));
    }

    private void importSelected() {
        if (candidates.isEmpty()) {
            return;
        }
        Path source = candidates.get(selected);
        try {
            // The switch back to the parent runs only if importProfile and acceptImported both
            // return without throwing.
            parent.acceptImported(KeyFlowClient.get().profiles().importProfile(source), source);
            field_22787.method_1507(parent);
        } catch (Exception exception) {
            // Any exception keeps this screen open with its message shown; getMessage may return
            // null for some exceptions.
            status = class_2561.method_43469("pack.keyflow.status.error", exception.getMessage());
        }
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        renderKeyFlowBackground(graphics, mouseX, mouseY, partialTick);
        // Dims the whole screen with translucent black before the panel is drawn.
        graphics.method_25294(0, 0, field_22789, field_22790, 0x32000000);

        UiTheme.panel(graphics, panelX, panelY, panelWidth, panelHeight, 5);
        graphics.method_51439(field_22793, field_22785, panelX + 14, panelY + 12, 0xFFF0F0F0, false);
        // Trimmed to the panel width minus 28 so the text stays inside the 14-pixel side padding.
        String statusText = field_22793.method_27523(status.getString(), panelWidth - 28);
        graphics.method_51433(field_22793, statusText, panelX + 14, panelY + 29, 0xFF83868B, false);

        if (candidates.isEmpty()) {
            // Centred horizontally on the screen and about halfway down the list area, at least 8
            // pixels below its top.
            graphics.method_27534(
                    field_22793,
                    class_2561.method_43471("pack.keyflow.no_imports"),
                    field_22789 / 2,
                    listTop + Math.max(8, (listBottom - listTop) / 2),
                    0xFF83868B);
        } else {
            renderCandidates(graphics, mouseX, mouseY);
        }

        // Called last, so whatever it draws appears over the panel and list.
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    private void renderCandidates(class_332 graphics, int mouseX, int mouseY) {
        int right = panelX + panelWidth - 20;
        graphics.method_44379(panelX + 12, listTop, panelX + panelWidth - 12, listBottom);
        // Rows drawn are capped by the items left after scroll: 10 candidates, scroll 8 and 6
        // visible rows draw 2 rows.
        int count = Math.min(visibleRows(), candidates.size() - scroll);
        for (int visible = 0; visible < count; visible++) {
            int index = scroll + visible;
            int y = listTop + visible * ROW_HEIGHT;
            boolean hovered = mouseX >= panelX + 14
                    && mouseX < right
                    && mouseY >= y
                    && mouseY < y + ROW_HEIGHT - 2;
            // The selected row gets an outline plus a 2-pixel accent bar at its left; the hover
            // fill is only used for rows that are not selected.
            if (index == selected) {
                UiTheme.roundedOutline(
                        graphics,
                        panelX + 14,
                        y,
                        panelWidth - 36,
                        ROW_HEIGHT - 2,
                        3,
                        0xA85C5F64,
                        0xD036383C);
                graphics.method_25294(
                        panelX + 15,
                        y + 5,
                        panelX + 17,
                        y + ROW_HEIGHT - 7,
                        UiTheme.ACCENT);
            } else if (hovered) {
                UiTheme.roundedRect(
                        graphics,
                        panelX + 14,
                        y,
                        panelWidth - 36,
                        ROW_HEIGHT - 2,
                        3,
                        0xA3292A2D);
            }
            // Shows only the file name, trimmed to the panel width minus 58.
            String name = candidates.get(index).getFileName().toString();
            graphics.method_51433(
                    field_22793,
                    field_22793.method_27523(name, panelWidth - 58),
                    panelX + 23,
                    y + 7,
                    0xFFF0F0F0,
                    false);
        }
        graphics.method_44380();
        renderScrollbar(graphics);
    }

    private int visibleRows() {
        // At least 1, so scroll limits and the thumb size stay defined even in a very short list
        // area; a 311-pixel area gives 12 rows.
        return Math.max(1, (listBottom - listTop) / ROW_HEIGHT);
    }

    private void clampScroll() {
        // Keeps scroll within 0 to size minus visibleRows; 20 candidates with 12 rows allow 0 to
        // 8.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, candidates.size() - visibleRows())));
    }

    private boolean hasScrollbar() {
        return candidates.size() > visibleRows();
    }

    private int scrollbarX() {
        return panelX + panelWidth - 17;
    }

    private int thumbHeight() {
        // Thumb length is the track scaled by visible rows over total, at least 18 pixels: a
        // 300-pixel track, 12 rows and 24 candidates give 150.
        return Math.max(18, (listBottom - listTop) * visibleRows() / Math.max(1, candidates.size()));
    }

    private int thumbY() {
        int range = Math.max(1, candidates.size() - visibleRows());
        // Maps scroll 0..range linearly onto the track: a 300-pixel track, thumb 150, scroll 6 of
        // range 12 puts the thumb 75 pixels below listTop.
        return listTop + (listBottom - listTop - thumbHeight()) * scroll / range;
    }

    private void renderScrollbar(class_332 graphics) {
        if (!hasScrollbar()) {
            return;
        }
        UiTheme.roundedRect(
                graphics,
                scrollbarX(),
                listTop,
                2,
                listBottom - listTop,
                1,
                0x8054565B);
        UiTheme.roundedRect(
                graphics,
                scrollbarX() - 1,
                thumbY(),
                4,
                thumbHeight(),
                2,
                draggingScrollbar ? UiTheme.ACCENT : 0xD58A8D91);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The press area reaches 5 pixels left and 7 right of the 2-pixel track, wider than what
        // is drawn.
        if (button == 0
                && hasScrollbar()
                && mouseX >= scrollbarX() - 5
                && mouseX <= scrollbarX() + 7
                && mouseY >= listTop
                && mouseY <= listBottom) {
            draggingScrollbar = true;
            updateScroll(mouseY);
            return true;
        }

        if (mouseX >= panelX + 14
                && mouseX <= panelX + panelWidth - 20
                && mouseY >= listTop
                && mouseY < listBottom) {
            // Row from the pointer offset; the index check below lets presses past the last
            // candidate fall through to super.
            int row = (int) ((mouseY - listTop) / ROW_HEIGHT);
            int index = scroll + row;
            if (row >= 0 && row < visibleRows() && index < candidates.size()) {
                selected = index;
                return true;
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Keeps following the pointer even after it leaves the track, until the left button is
        // released.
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

    /**
     * Centres the thumb on the pointer: with max 12 and 150 free pixels, a pointer 75 pixels below
     * the centred start gives round(75 * 12 / 150) = 6; the selection is then pulled into the
     * visible window.
     */
    private void updateScroll(double mouseY) {
        int max = Math.max(0, candidates.size() - visibleRows());
        int pixels = Math.max(1, listBottom - listTop - thumbHeight());
        double relative = mouseY - listTop - thumbHeight() / 2.0;
        scroll = Math.max(0, Math.min(max, (int) Math.round(relative * max / pixels)));
        selected = Math.max(scroll, Math.min(selected, scroll + visibleRows() - 1));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Each wheel step moves two rows, and only the sign of scrollY counts; a negative value
        // moves down the list.
        scroll += scrollY < 0 ? 2 : scrollY > 0 ? -2 : 0;
        clampScroll();
        // Pulls the selection into the visible window: scroll 4, 12 rows and selected 1 make it 4.
        selected = Math.max(scroll, Math.min(selected, scroll + visibleRows() - 1));
        return true;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!candidates.isEmpty() && (keyCode == GLFW.GLFW_KEY_UP || keyCode == GLFW.GLFW_KEY_DOWN)) {
            // Up and Down move one row and stop at either end without wrapping.
            selected = Math.max(0, Math.min(candidates.size() - 1, selected + (keyCode == GLFW.GLFW_KEY_DOWN ? 1 : -1)));
            // Scrolls only as far as needed to keep the new selection visible, at the top or
            // bottom edge.
            if (selected < scroll) {
                scroll = selected;
            }
            if (selected >= scroll + visibleRows()) {
                scroll = selected - visibleRows() + 1;
            }
            return true;
        }
        // Enter and keypad Enter run the same import as the import button.
        if (!candidates.isEmpty() && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            importSelected();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public void method_25419() {
        // Returns to the parent without importing; the cancel button routes here as well.
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
