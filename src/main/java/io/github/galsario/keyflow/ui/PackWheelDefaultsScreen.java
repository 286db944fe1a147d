/*
 * Lets a pack author choose which actions fill the default wheel slots of a draft PackProfile,
 * editing draft.wheelDefaults in place as a list of action ids in which a blank string marks an
 * empty slot. method_25426 first normalizes that list to between 4 and 16 entries, then lays out a
 * wheel preview on the left and a searchable candidate list on the right, and finally builds the
 * button rows and the slot-count slider. Every edit writes the id list, then calls refreshSlots to
 * rebuild the resolved WheelSlot view, then updateButtons, in that order, because updateButtons
 * reads slots. Candidates come from the client index, filtered by canUseAsDefault and the search
 * text.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.model.ActionEntry;
import io.github.galsario.keyflow.model.ExecutionMode;
import io.github.galsario.keyflow.profile.PackProfile;
import io.github.galsario.keyflow.search.TextNormalizer;
import io.github.galsario.keyflow.wheel.WheelSlot;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import org.lwjgl.glfw.GLFW;

final class PackWheelDefaultsScreen extends KeyFlowScreen {
    /**
     * Each row is drawn 25 pixels tall, leaving a 2 pixel gap. The same constant drives drawing,
     * click hit-testing and visibleRows, so change them together.
     */
    private static final int ROW_HEIGHT = 27;

    private final PackAuthorScreen parent;
    private final PackProfile draft;
    private class_342 search;
    /**
     * Both lists stay empty until method_25426 calls refreshSlots and refreshCandidates.
     */
    private List<ActionEntry> candidates = List.of();
    private List<WheelSlot> slots = List.of();
    /**
     * Index into candidates, kept in [0, size - 1], or 0 when the list is empty.
     */
    private int selectedCandidate;
    private int candidateScroll;
    /**
     * Index into draft.wheelDefaults. It is clamped whenever the slot count shrinks, so
     * slots.get(selectedSlot) stays in range.
     */
    private int selectedSlot;
    /**
     * Used with lastClickTime to detect double clicks. Starting at -1 means the first click can
     * never match a row.
     */
    private int lastClickedCandidate = -1;
    private long lastClickTime;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int previewCenterX;
    private int previewCenterY;
    private int previewRadius;
    private int listX;
    private int listTop;
    private int listWidth;
    private int listBottom;
    private boolean compactLayout;
    private boolean draggingScrollbar;
    /**
     * Shown under the candidate list. Most edits replace it with feedback, and it is hidden when
     * blank.
     */
    private class_2561 status = class_2561.method_43471("pack.keyflow.wheel_defaults_help");

    private KeyFlowButton assignButton;
    private KeyFlowButton removeButton;
    private KeyFlowButton moveLeftButton;
    private KeyFlowButton moveRightButton;

    PackWheelDefaultsScreen(PackAuthorScreen parent, PackProfile draft) {
        super(class_2561.method_43471("screen.keyflow.pack_wheel_defaults"));
        this.parent = parent;
        this.draft = draft;
    }

    @Override
    protected void method_25426() {
        // The index must be ready before refreshSlots and refreshCandidates query it further down.
        KeyFlowClient.get().ensureIndex();
        // This runs before the slider is built, because the slider reads currentSlotCount for its
        // starting value.
        normalizeSlots();
        compactLayout = field_22789 < 560 || field_22790 < 330;
        // Outside compact mode the panel is 78% of field_22789, kept between 520 and 790 and never
        // wider than field_22789 - 8. For example, 1000 gives 780. In compact mode it takes
        // everything but an 8 pixel margin.
        panelWidth = Math.min(field_22789 - 8, compactLayout
                ? field_22789 - 8
                : Math.min(790, Math.max(520, (int) (field_22789 * 0.78f))));
        panelHeight = Math.min(field_22790 - 8, compactLayout
                ? field_22790 - 8
                : Math.min(470, Math.max(300, (int) (field_22790 * 0.86f))));
        panelX = (field_22789 - panelWidth) / 2;
        panelY = (field_22790 - panelHeight) / 2;
        // The left column holds the wheel preview: 38% or 43% of the panel, with a floor of 112 or
        // 245 pixels.
        int leftPanelWidth = compactLayout
                ? Math.max(112, panelWidth * 38 / 100)
                : Math.max(245, panelWidth * 43 / 100);
        previewCenterX = panelX + leftPanelWidth / 2;
        previewCenterY = panelY + (compactLayout ? Math.min(88, panelHeight / 2 - 18) : panelHeight / 2 - 8);
        // The preview radius is half of the tighter of the two limits: column width minus padding,
        // or panel height minus room for the buttons. With a left column of 335 and a panel height
        // of 470, min(305, 360) / 2 = 152, which clamps to 100.
        int previewSpace = Math.min(leftPanelWidth - (compactLayout ? 14 : 30),
                panelHeight - (compactLayout ? 88 : 110));
        previewRadius = compactLayout
                ? clamp(previewSpace / 2, 38, 64)
                : clamp(previewSpace / 2, 72, 100);
        listX = panelX + leftPanelWidth + (compactLayout ? 4 : 8);
        // The 80 pixel floor can push the list past the panel edge on very narrow screens.
        listWidth = Math.max(80, panelX + panelWidth - (compactLayout ? 6 : 12) - listX);

        int searchY = panelY + (compactLayout ? 31 : 36);
        search = new class_342(field_22793, listX + 8, searchY + 5,
                Math.max(20, listWidth - 16), 14,
                class_2561.method_43471("wheel.keyflow.search"));
        search.method_1858(false);
        search.method_1868(0xfff0f0f0);
        search.method_1860(0xff83868b);
        search.method_47404(class_2561.method_43471("pack.keyflow.wheel_defaults_search"));
        // Every text change resets selection and scroll, so the first match is both highlighted
        // and visible.
        search.method_1863(value -> {
            selectedCandidate = 0;
            candidateScroll = 0;
            refreshCandidates();
        });
        method_37063(search);

        // The list begins below the 24 pixel search frame drawn by renderSearchBackground.
        listTop = searchY + 29;
        // The space reserved below the list holds the status line and the three button rows.
        listBottom = panelY + panelHeight
                - (compactLayout ? 100 : 94);

        int gap = compactLayout ? 3 : 4;
        // Four equal columns fit between 12 pixel side paddings with three gaps. For example,
        // panelWidth 780 and gap 4 give (780 - 24 - 12) / 4 = 186.
        int buttonWidth = (panelWidth - 24 - gap * 3) / 4;
        int rowX = panelX + 12;
        // The three 19 pixel rows, spaced 23 apart, fit inside the last 74 pixels of the panel.
        int rowY = panelY + panelHeight - 74;
        assignButton = method_37063(button(rowX, rowY, buttonWidth,
                class_2561.method_43471("wheel.keyflow.add"), this::assignSelected));
        removeButton = method_37063(button(rowX + buttonWidth + gap, rowY, buttonWidth,
                class_2561.method_43471("wheel.keyflow.remove"), this::removeSelected));
        moveLeftButton = method_37063(button(rowX + (buttonWidth + gap) * 2, rowY, buttonWidth,
                compactLayout ? class_2561.method_43470("\u2190")
                        : class_2561.method_43471("wheel.keyflow.move_left"), () -> moveSelected(-1)));
        moveRightButton = method_37063(button(rowX + (buttonWidth + gap) * 3, rowY, buttonWidth,
                compactLayout ? class_2561.method_43470("\u2192")
                        : class_2561.method_43471("wheel.keyflow.move_right"), () -> moveSelected(1)));
        int secondRowY = rowY + 23;
        // The slider spans the first two columns, its width matching two buttons plus one gap.
        method_37063(new SlotCountSlider(rowX, secondRowY,
                buttonWidth * 2 + gap, 19));
        method_37063(button(rowX + (buttonWidth + gap) * 2, secondRowY, buttonWidth,
                class_2561.method_43471("pack.keyflow.wheel_fill_featured"), this::fillFeatured));
        method_37063(button(rowX + (buttonWidth + gap) * 3, secondRowY, buttonWidth,
                class_2561.method_43471("wheel.keyflow.clear"), this::clearSlots));
        int thirdRowY = secondRowY + 23;
        method_37063(button(rowX, thirdRowY, buttonWidth * 2 + gap,
                class_2561.method_43471("pack.keyflow.validate_short"), this::validateDraft));
        method_37063(new KeyFlowButton(rowX + (buttonWidth + gap) * 2, thirdRowY,
                buttonWidth * 2 + gap, 19, class_2561.method_43471("gui.done"),
                button -> method_25419(), true));

        // These run after the buttons exist, because updateButtons returns early while
        // assignButton is still null.
        refreshSlots();
        refreshCandidates();
        updateButtons();
    }

    private KeyFlowButton button(int x, int y, int width, class_2561 label, Runnable action) {
        return new KeyFlowButton(x, y, width, 19, label, button -> action.run());
    }

    /**
     * Makes the id list mutable and sized 4 to 16. An empty or null list becomes 8 blanks.
     * Otherwise the size is clamped: 20 entries are trimmed to 16 by dropping the tail, and 2
     * entries are padded to 4. Null ids become blank so later isBlank calls cannot fail.
     */
    private void normalizeSlots() {
        if (draft.wheelDefaults == null) {
            draft.wheelDefaults = new ArrayList<>();
        }
        // A list of any other type is copied into an ArrayList, so the in-place set, add and
        // remove calls throughout this screen act on it.
        if (!(draft.wheelDefaults instanceof ArrayList<String>)) {
            draft.wheelDefaults = new ArrayList<>(draft.wheelDefaults);
        }
        int targetCount = draft.wheelDefaults.isEmpty()
                ? 8
                : Math.max(4, Math.min(16, draft.wheelDefaults.size()));
        while (draft.wheelDefaults.size() > targetCount) {
            draft.wheelDefaults.remove(draft.wheelDefaults.size() - 1);
        }
        while (draft.wheelDefaults.size() < targetCount) {
            draft.wheelDefaults.add("");
        }
        draft.wheelDefaults.replaceAll(id -> id == null ? "" : id);
        selectedSlot = Math.min(selectedSlot, targetCount - 1);
    }

    /**
     * Resolves each id through the index. A blank id gives a null action. An unknown id keeps its
     * id with a null action. The hidden flag is set only when the action resolved and the draft
     * hides it.
     */
    private void refreshSlots() {
        int slotCount = currentSlotCount();
        List<WheelSlot> resolved = new ArrayList<>(slotCount);
        for (int index = 0; index < slotCount; index++) {
            String id = draft.wheelDefaults.get(index);
            ActionEntry action = id.isBlank() ? null : KeyFlowClient.get().index().getAuthor(id);
            resolved.add(new WheelSlot(index, id, action,
                    action != null && draft.hiddenActions.contains(id)));
        }
        slots = List.copyOf(resolved);
    }

    private void refreshCandidates() {
        // The null guard covers calls made before the search widget exists.
        String query = search == null ? "" : TextNormalizer.normalize(search.method_1882());
        // The normalized query is matched as a substring of title, mod name, category and id
        // joined together. Sorting on the negated featured flag puts featured actions first, since
        // false sorts before true. Ties are then ordered by title, ignoring case.
        candidates = KeyFlowClient.get().index().authorEntries().stream()
                .filter(this::canUseAsDefault)
                .filter(action -> query.isBlank() || TextNormalizer.normalize(action.title() + " "
                        + action.modName() + " " + action.category() + " " + action.id()).contains(query))
                .sorted(Comparator.comparing((ActionEntry action) -> !draft.featuredActions.contains(action.id()))
                        .thenComparing(ActionEntry::title, String.CASE_INSENSITIVE_ORDER))
                .toList();
        // A shorter result list pulls the selection back inside it. An empty list gives 0.
        selectedCandidate = Math.max(0, Math.min(selectedCandidate, Math.max(0, candidates.size() - 1)));
        clampScroll();
        updateButtons();
    }

    /**
     * Rejects null, unavailable or hidden actions, and any action whose override is "BIND_ONLY".
     * Any other override makes an action eligible even when its own mode is BIND_ONLY. With no
     * override, only actions whose mode is not BIND_ONLY pass.
     */
    private boolean canUseAsDefault(ActionEntry action) {
        if (action == null || !action.available() || draft.hiddenActions.contains(action.id())) {
            return false;
        }
        String override = draft.executionOverrides.get(action.id());
        if ("BIND_ONLY".equals(override)) {
            return false;
        }
        return override != null || action.executionMode() != ExecutionMode.BIND_ONLY;
    }

    /**
     * Keeps each id in at most one slot. If the chosen action already sits in slot 3 and slot 0 is
     * selected, slot 3 is blanked and slot 0 gets the id. The status line shows 1-based slot
     * numbers.
     */
    private void assignSelected() {
        if (candidates.isEmpty()) {
            return;
        }
        ActionEntry action = candidates.get(selectedCandidate);
        int existing = draft.wheelDefaults.indexOf(action.id());
        if (existing >= 0 && existing != selectedSlot) {
            draft.wheelDefaults.set(existing, "");
        }
        draft.wheelDefaults.set(selectedSlot, action.id());
        refreshSlots();
        status = class_2561.method_43469("wheel.keyflow.assigned", action.title(), selectedSlot + 1);
        updateButtons();
    }

    private void removeSelected() {
        draft.wheelDefaults.set(selectedSlot, "");
        refreshSlots();
        status = class_2561.method_43469("wheel.keyflow.removed", selectedSlot + 1);
        updateButtons();
    }

    /**
     * Swaps the selected slot with its neighbour, wrapping around. With 8 slots, moving slot 0
     * left targets slot 7. The selection follows the moved entry.
     */
    private void moveSelected(int direction) {
        int target = Math.floorMod(selectedSlot + Integer.signum(direction), currentSlotCount());
        String value = draft.wheelDefaults.get(selectedSlot);
        draft.wheelDefaults.set(selectedSlot, draft.wheelDefaults.get(target));
        draft.wheelDefaults.set(target, value);
        selectedSlot = target;
        refreshSlots();
        updateButtons();
    }

    /**
     * Overwrites every slot. Eligible featured actions are placed in index order, not the sorted
     * candidate order, up to the slot count, and any remaining slots are blanked.
     */
    private void fillFeatured() {
        int slotCount = currentSlotCount();
        List<String> featured = KeyFlowClient.get().index().authorEntries().stream()
                .filter(action -> draft.featuredActions.contains(action.id()))
                .filter(this::canUseAsDefault)
                .limit(slotCount)
                .map(ActionEntry::id)
                .toList();
        for (int index = 0; index < slotCount; index++) {
            draft.wheelDefaults.set(index, index < featured.size() ? featured.get(index) : "");
        }
        refreshSlots();
        status = class_2561.method_43471("pack.keyflow.wheel_featured_done");
        updateButtons();
    }

    private void clearSlots() {
        draft.wheelDefaults.replaceAll(id -> "");
        refreshSlots();
        status = class_2561.method_43471("pack.keyflow.wheel_defaults_cleared");
        updateButtons();
    }

    /**
     * The slot count is simply the list length. No separate counter exists to keep in sync.
     */
    private int currentSlotCount() {
        return draft.wheelDefaults.size();
    }

    /**
     * Clamps the request to 4 to 16. Shrinking is refused, with false returned and nothing
     * changed, if any slot that would be dropped is filled. For example, going from 8 to 6 with
     * slot 7 filled fails.
     */
    private boolean setDraftSlotCount(int requestedCount) {
        int count = Math.max(4, Math.min(16, requestedCount));
        int current = currentSlotCount();
        if (count < current) {
            for (int index = count; index < current; index++) {
                if (!draft.wheelDefaults.get(index).isBlank()) {
                    return false;
                }
            }
            while (draft.wheelDefaults.size() > count) {
                draft.wheelDefaults.remove(draft.wheelDefaults.size() - 1);
            }
        } else {
            while (draft.wheelDefaults.size() < count) {
                draft.wheelDefaults.add("");
            }
        }
        selectedSlot = Math.min(selectedSlot, count - 1);
        refreshSlots();
        updateButtons();
        return true;
    }

    /**
     * Reports the error count and the first message only. The draft is not modified.
     */
    private void validateDraft() {
        List<String> errors = draft.validate();
        status = errors.isEmpty()
                ? class_2561.method_43471("pack.keyflow.status.valid")
                : class_2561.method_43469("pack.keyflow.status.invalid", errors.size(), errors.get(0));
    }

    private void updateButtons() {
        // Skips the update before the buttons exist, and while slots is shorter than the id list,
        // because slots.get(selectedSlot) could otherwise go out of range.
        if (assignButton == null || slots.size() < currentSlotCount()) {
            return;
        }
        assignButton.field_22763 = !candidates.isEmpty();
        removeButton.field_22763 = !slots.get(selectedSlot).empty();
        // Moving is always possible because moveSelected wraps around the ends.
        moveLeftButton.field_22763 = true;
        moveRightButton.field_22763 = true;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // Draw order matters. Background, dimming overlay, panel, header text, wheel preview,
        // search frame, candidates and status come first, so the widgets drawn by super end up on
        // top.
        renderKeyFlowBackground(graphics, mouseX, mouseY, partialTick);
        graphics.method_25294(0, 0, field_22789, field_22790, 0x32000000);
        UiTheme.panel(graphics, panelX, panelY, panelWidth, panelHeight, 5);

        graphics.method_51439(field_22793, field_22785, panelX + 12, panelY + 9, 0xfff0f0f0, false);
        graphics.method_51439(field_22793,
                class_2561.method_43469("wheel.keyflow.slot", selectedSlot + 1),
                panelX + 12, panelY + 21, 0xff83868b, false);

        WheelRenderer.render(graphics, field_22793, previewCenterX, previewCenterY, previewRadius,
                slots, selectedSlot, 1f, 1f, true);
        renderSearchBackground(graphics);
        renderCandidates(graphics, mouseX, mouseY);

        if (!status.getString().isBlank()) {
            // The status text is cut to the list width, with at least 60 pixels.
            String text = field_22793.method_27523(status.getString(), Math.max(60, listWidth));
            graphics.method_51433(field_22793, text, listX, listBottom + 3, 0xffb7b9bc, false);
        }
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    private void renderSearchBackground(class_332 graphics) {
        int searchY = panelY + (compactLayout ? 31 : 36);
        UiTheme.roundedOutline(graphics, listX, searchY, listWidth, 24, 3,
                search != null && search.method_25370() ? UiTheme.ACCENT : 0xa0525559, 0xcf17181a);
    }

    private void renderCandidates(class_332 graphics, int mouseX, int mouseY) {
        if (candidates.isEmpty()) {
            graphics.method_27534(field_22793, class_2561.method_43471("screen.keyflow.no_results"),
                    listX + listWidth / 2, listTop + Math.max(12, (listBottom - listTop) / 2), 0xff83868b);
            return;
        }
        // This call with the list rectangle is paired with method_44380 after the loop. Keep the
        // two balanced across any early return.
        graphics.method_44379(listX, listTop, listX + listWidth, listBottom);
        // Only the rows from candidateScroll up to one screenful are drawn.
        int end = Math.min(candidates.size(), candidateScroll + visibleRows());
        for (int index = candidateScroll; index < end; index++) {
            ActionEntry action = candidates.get(index);
            int y = listTop + (index - candidateScroll) * ROW_HEIGHT;
            boolean hovered = inside(mouseX, mouseY, listX, y, listWidth - 5, 25);
            if (index == selectedCandidate) {
                UiTheme.roundedOutline(graphics, listX, y, listWidth - 5, 25, 3, UiTheme.ACCENT, 0xd036383c);
            } else if (hovered) {
                UiTheme.roundedRect(graphics, listX, y, listWidth - 5, 25, 3, 0xa3292a2d);
            }
            // Featured actions get a star prefix and a gold title colour.
            String marker = draft.featuredActions.contains(action.id()) ? "\u2605 " : "";
            int textWidth = listWidth - 16;
            graphics.method_51433(field_22793, field_22793.method_27523(marker + action.title(), textWidth),
                    listX + 6, y + 4, marker.isEmpty() ? 0xfff0f0f0 : 0xfff0c777, false);
            graphics.method_51433(field_22793, field_22793.method_27523(action.modName() + " / "
                            + action.category(), textWidth),
                    listX + 6, y + 15, 0xffb7b9bc, false);
        }
        graphics.method_44380();
        renderScrollbar(graphics);
    }

    private void renderScrollbar(class_332 graphics) {
        if (!hasScrollbar()) {
            return;
        }
        // A 2 pixel track, with a 4 pixel thumb centred over it.
        UiTheme.roundedRect(graphics, scrollbarX(), listTop, 2, listBottom - listTop, 1,
                0x8054565b);
        UiTheme.roundedRect(graphics, scrollbarX() - 1, thumbY(), 4, thumbHeight(), 2,
                draggingScrollbar ? UiTheme.ACCENT : 0xd58a8d91);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Left clicks are checked in priority order: the scrollbar band, then the wheel preview,
        // then candidate rows. Anything else falls through to super.
        if (button == 0) {
            if (hasScrollbar() && mouseX >= scrollbarX() - 5 && mouseX <= scrollbarX() + 7
                    && mouseY >= listTop && mouseY <= listBottom) {
                draggingScrollbar = true;
                updateScroll(mouseY);
                return true;
            }
            // slotAt is given a radius shrunk by 4. The squared-distance test then rejects clicks
            // more than 12 pixels outside the wheel, without a square root.
            int slot = WheelRenderer.slotAt(mouseX, mouseY, previewCenterX, previewCenterY,
                    WheelRenderer.innerRadius(previewRadius) - 4, slots.size());
            double dx = mouseX - previewCenterX;
            double dy = mouseY - previewCenterY;
            if (slot >= 0 && dx * dx + dy * dy <= (long) (previewRadius + 12) * (previewRadius + 12)) {
                selectedSlot = slot;
                updateButtons();
                return true;
            }
            if (inside(mouseX, mouseY, listX, listTop, listWidth, listBottom - listTop)) {
                // For example, a click 40 pixels below listTop hits row candidateScroll + 1.
                int row = candidateScroll + (int) ((mouseY - listTop) / ROW_HEIGHT);
                if (row >= 0 && row < Math.min(candidates.size(), candidateScroll + visibleRows())) {
                    long now = class_156.method_658();
                    // A second click on the same row, within 300 of the method_658 clock, assigns
                    // that candidate. Otherwise the click only selects it.
                    if (row == lastClickedCandidate && now - lastClickTime <= 300) {
                        selectedCandidate = row;
                        assignSelected();
                    } else {
                        selectedCandidate = row;
                    }
                    lastClickedCandidate = row;
                    lastClickTime = now;
                    updateButtons();
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button,
                                double deltaX, double deltaY) {
        // Dragging keeps updating even after the pointer leaves the track, until the button is
        // released.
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

    @Override
    public boolean method_25401(double mouseX, double mouseY,
                                double scrollX, double scrollY) {
        // One row per notch. Negative scrollY moves further down the list.
        if (scrollY != 0 && inside(mouseX, mouseY, listX, listTop, listWidth, listBottom - listTop)) {
            candidateScroll += scrollY < 0 ? 1 : -1;
            clampScroll();
            return true;
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Escape is handled here so it returns to the parent before super sees it.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_UP && !candidates.isEmpty()) {
            selectedCandidate = Math.max(0, selectedCandidate - 1);
            ensureCandidateVisible();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_DOWN && !candidates.isEmpty()) {
            selectedCandidate = Math.min(candidates.size() - 1, selectedCandidate + 1);
            ensureCandidateVisible();
            return true;
        }
        // Enter assigns the highlighted candidate to the selected slot, just like a double click.
        if (keyCode == GLFW.GLFW_KEY_ENTER && !candidates.isEmpty()) {
            assignSelected();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /**
     * The minimum of 1 keeps the scroll and thumb math from dividing by or stepping zero rows.
     */
    private int visibleRows() {
        return Math.max(1, (listBottom - listTop) / ROW_HEIGHT);
    }

    private boolean hasScrollbar() {
        return candidates.size() > visibleRows();
    }

    private int scrollbarX() {
        return listX + listWidth - 3;
    }

    /**
     * The thumb length is proportional to the visible share of the list, with a minimum of 18. For
     * example, a 270 pixel track with 10 of 30 rows visible gives 90.
     */
    private int thumbHeight() {
        return Math.max(18, (listBottom - listTop) * visibleRows() / Math.max(1, candidates.size()));
    }

    private int thumbY() {
        // Forced to at least 1 to avoid dividing by zero when nothing scrolls.
        int maxScroll = Math.max(1, candidates.size() - visibleRows());
        return listTop + (listBottom - listTop - thumbHeight()) * candidateScroll / maxScroll;
    }

    /**
     * Centres the thumb under the pointer and maps its position onto the scroll range. Track 270,
     * thumb 90, range 180, maxScroll 20, pointer 120 below the top: (120 - 45) * 20 / 180 = 8.33,
     * which rounds to row 8.
     */
    private void updateScroll(double mouseY) {
        int maxScroll = Math.max(0, candidates.size() - visibleRows());
        int pixelRange = Math.max(1, listBottom - listTop - thumbHeight());
        double relative = mouseY - listTop - thumbHeight() / 2.0;
        candidateScroll = Math.max(0, Math.min(maxScroll,
                (int) Math.round(relative * maxScroll / pixelRange)));
    }

    /**
     * Keeps the scroll between 0 and the last offset that still fills the view.
     */
    private void clampScroll() {
        candidateScroll = Math.max(0, Math.min(candidateScroll,
                Math.max(0, candidates.size() - visibleRows())));
    }

    /**
     * Scrolls by the smallest amount that brings the selected row into view.
     */
    private void ensureCandidateVisible() {
        if (selectedCandidate < candidateScroll) {
            candidateScroll = selectedCandidate;
        }
        if (selectedCandidate >= candidateScroll + visibleRows()) {
            candidateScroll = selectedCandidate - visibleRows() + 1;
        }
        clampScroll();
    }

    /**
     * Maps the slider's 0 to 1 value onto 4 to 16 slots in 12 steps. For example, 0.5 gives 10.
     */
    private final class SlotCountSlider extends KeyFlowSlider {
        private SlotCountSlider(int x, int y, int width, int height) {
            super(x, y, width, height, slotValue(currentSlotCount()));
            method_25346();
        }

        @Override
        protected void method_25346() {
            method_25355(class_2561.method_43469("wheel.keyflow.slots", requestedCount()));
        }

        @Override
        protected void method_25344() {
            int requested = requestedCount();
            if (setDraftSlotCount(requested)) {
                status = class_2561.method_43473();
            } else {
                field_22753 = slotValue(currentSlotCount());
                status = class_2561.method_43471("wheel.keyflow.slot_remove_blocked");
            }
            method_25346();
        }

        private int requestedCount() {
            return 4 + (int) Math.round(field_22753 * 12.0);
        }

        /**
         * The inverse of requestedCount. For example, 8 slots give (8 - 4) / 12 = 0.333.
         */
        private static double slotValue(int count) {
            return (count - 4) / 12.0;
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * The test is half-open, so a point on the right or bottom edge counts as outside.
     */
    private static boolean inside(double mouseX, double mouseY,
                                  int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width
                && mouseY >= y && mouseY < y + height;
    }

    /**
     * Edits were already written into the draft, so closing simply shows the parent. Nothing is
     * rolled back.
     */
    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
