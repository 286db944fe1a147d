/*
 * Builds and drives a screen for filling the radial action wheel: a live preview of the wheel on
 * the left and a searchable list of assignable actions on the right. Typing in the search box
 * resets the selection and rebuilds the candidate list. Clicks, keys and buttons change
 * selectedSlot and selectedCandidate, ask KeyFlowClient's wheel to assign, remove, move or toggle
 * slots, and then re-read the slots with refreshSlots(). updateButtons() must run after each such
 * change to re-clamp selectedSlot and re-derive button labels and enabled states. Closing saves
 * client state and returns to the parent screen.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.config.KeyFlowConfig;
import io.github.galsario.keyflow.model.ActionEntry;
import io.github.galsario.keyflow.model.OpenView;
import io.github.galsario.keyflow.search.TextNormalizer;
import io.github.galsario.keyflow.wheel.WheelModel;
import io.github.galsario.keyflow.wheel.WheelSlot;

import java.time.Duration;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_7919;
import org.lwjgl.glfw.GLFW;

public final class WheelSetupScreen extends KeyFlowScreen {
  /**
   * Pixel pitch of one candidate row: each row is drawn 25 px tall (ROW_HEIGHT - 2), which leaves
   * a 2 px gap, with the title at y+4 and the subtitle at y+15.
   */
  private static final int ROW_HEIGHT = 27;

  private final class_437 parent;
  private final String pendingActionId;
  /**
   * Slot to preselect when the screen opens, or -1 for none; the constructor only copies it into
   * selectedSlot when it is zero or more.
   */
  private final int pendingSlot;

  private class_342 search;
  private List<ActionEntry> candidates = List.of();

  private List<WheelSlot> slots = List.of();
  private int selectedCandidate;
  private int candidateScroll;
  private int selectedSlot;
  /**
   * Row index of the previous list click, used with lastClickTime to detect a double click; -1
   * means no click yet.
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
  private int previewBaseRadius;
  private int previewMaxRadius;
  private int listX;
  private int listTop;
  private int listWidth;
  private int listBottom;
  private boolean compactLayout;
  private boolean draggingScrollbar;
  private class_2561 status = class_2561.method_43473();

  private KeyFlowButton addButton;
  private KeyFlowButton removeButton;
  private KeyFlowButton moveLeftButton;
  private KeyFlowButton moveRightButton;
  private KeyFlowButton commandButton;
  private KeyFlowButton quickButton;

  /**
   * Opens without a preselected slot by passing -1 as pendingSlot.
   */
  public WheelSetupScreen(class_437 parent, String pendingActionId) {
    this(parent, pendingActionId, -1);
  }

  public WheelSetupScreen(class_437 parent, String pendingActionId, int pendingSlot) {
    super(class_2561.method_43471("screen.keyflow.wheel_setup"));
    this.parent = parent;
    this.pendingActionId = pendingActionId;
    this.pendingSlot = pendingSlot;
    if (pendingSlot >= 0) {
      this.selectedSlot = pendingSlot;
    }
  }

  @Override
  protected void method_25426() {
    KeyFlowClient client = KeyFlowClient.get();
    client.ensureIndex();
    client.wheel().ensureInitialized();

    // Example at 854x480: not compact, so the panel is min(846, min(790, max(520, 666))) = 666
    // wide and min(472, min(470, max(300, 412))) = 412 tall, centred at (94, 34).
    compactLayout = field_22789 < 560 || field_22790 < 330;
    panelWidth =
        Math.min(
            field_22789 - 8,
            compactLayout ? field_22789 - 8 : Math.min(790, Math.max(520, (int) (field_22789 * 0.78f))));
    panelHeight =
        Math.min(
            field_22790 - 8,
            compactLayout ? field_22790 - 8 : Math.min(470, Math.max(300, (int) (field_22790 * 0.86f))));
    panelX = (field_22789 - panelWidth) / 2;
    panelY = (field_22790 - panelHeight) / 2;

    // Left part of the panel holds the preview; at 666 px wide, split = max(245, 286) = 286, so
    // previewSpace = min(256, 302) = 256 and previewMaxRadius = clamp(128, 72, 118) = 118, giving
    // a base radius of 94.
    int split = compactLayout ? Math.max(112, panelWidth * 38 / 100) : Math.max(245, panelWidth * 43 / 100);
    previewCenterX = panelX + split / 2;
    previewCenterY = panelY + (compactLayout ? Math.min(80, panelHeight / 2 - 24) : panelHeight / 2 - 30);
    int previewSpace = Math.min(split - (compactLayout ? 14 : 30), panelHeight - (compactLayout ? 88 : 110));
    previewMaxRadius = compactLayout ? clamp(previewSpace / 2, 38, 74) : clamp(previewSpace / 2, 72, 118);
    // The base radius is 80 % of the maximum, so the scale setting can enlarge the wheel by up to
    // a quarter before updatePreviewRadius() clamps it.
    previewBaseRadius = Math.max(34, previewMaxRadius * 4 / 5);
    updatePreviewRadius();

    listX = panelX + split + (compactLayout ? 4 : 8);
    listWidth = Math.max(80, panelX + panelWidth - (compactLayout ? 6 : 12) - listX);
    int searchY = panelY + (compactLayout ? 31 : 36);
    search =
        new class_342(
            field_22793,
            listX + 8,
            searchY + 5,
            Math.max(20, listWidth - 16),
            14,
            class_2561.method_43471("wheel.keyflow.search"));
    search.method_1858(false);
    search.method_1868(0xFFF0F0F0);
    search.method_1860(0xFF83868B);
    search.method_47404(class_2561.method_43471("wheel.keyflow.search_hint"));
    // Any change to the query moves the selection and the scroll back to the first row before the
    // list is rebuilt, so a stale index can't point past a shorter result list.
    search.method_1863(
        value -> {
          selectedCandidate = 0;
          candidateScroll = 0;
          refreshCandidates();
        });
    method_37063(search);
    listTop = searchY + 29;
    // The list ends above the status line and the three button rows; visibleRows() and the
    // scrollbar are derived from listTop and listBottom.
    listBottom = panelY + panelHeight - (compactLayout ? 100 : 94);

    int buttonGap = compactLayout ? 3 : 4;
    // Top row fits five equal buttons; at 666 px wide with a 4 px gap each is (666 - 24 - 16) / 5
    // = 125 px.
    int topButtonWidth = (panelWidth - 24 - buttonGap * 4) / 5;
    int settingButtonWidth = (panelWidth - 24 - buttonGap * 3) / 4;
    int left = panelX + 12;
    // Three 19 px button rows sit 23 px apart, measured up from the panel's bottom edge.
    int firstRowY = panelY + panelHeight - 73;
    int secondRowY = panelY + panelHeight - 50;
    int thirdRowY = panelY + panelHeight - 27;
    addButton = method_37063(button(left, firstRowY, topButtonWidth, class_2561.method_43471("wheel.keyflow.add"),
        this::assignSelected));
    commandButton = method_37063(button(left + (topButtonWidth + buttonGap), firstRowY, topButtonWidth,
        class_2561.method_43471("wheel.keyflow.command"), this::openCommandEditor));
    removeButton = method_37063(button(left + (topButtonWidth + buttonGap) * 2, firstRowY, topButtonWidth,
        class_2561.method_43471("wheel.keyflow.remove"), this::removeSelected));
    moveLeftButton = method_37063(button(left + (topButtonWidth + buttonGap) * 3, firstRowY, topButtonWidth,
        compactLayout ? class_2561.method_43470("←") : class_2561.method_43471("wheel.keyflow.move_left"),
        () -> moveSelected(-1)));
    moveRightButton = method_37063(button(left + (topButtonWidth + buttonGap) * 4, firstRowY, topButtonWidth,
        compactLayout ? class_2561.method_43470("→") : class_2561.method_43471("wheel.keyflow.move_right"),
        () -> moveSelected(1)));

    method_37063(
        button(
            left,
            secondRowY,
            settingButtonWidth,
            behaviorLabel(),
            () -> {
              KeyFlowConfig.WHEEL_BEHAVIOR.set(KeyFlowConfig.WHEEL_BEHAVIOR.get().next());
              KeyFlowConfig.SPEC.save();
              // behaviorLabel() is only read while the screen is built, so the setup is run again
              // at the current size to rebuild the button with the new behaviour name.
              method_25423(field_22787, field_22789, field_22790);
            }));
    method_37063(new WheelScaleSlider(left + (settingButtonWidth + buttonGap), secondRowY, settingButtonWidth, 19));
    method_37063(
        new SlotCountSlider(left + (settingButtonWidth + buttonGap) * 2, secondRowY, settingButtonWidth * 2 + buttonGap, 19));

    int bottomButtonWidth = (panelWidth - 24 - buttonGap * 3) / 4;
    quickButton =
        method_37063(new KeyFlowButton(
            left,
            thirdRowY,
            bottomButtonWidth,
            19,
            class_2561.method_43471("wheel.keyflow.quick_off"),
            button -> toggleQuickSlot()))
            .withTooltip(class_2561.method_43471("tooltip.wheel.keyflow.quick"));
    method_37063(new KeyFlowButton(
        left + bottomButtonWidth + buttonGap,
        thirdRowY,
        bottomButtonWidth,
        19,
        class_2561.method_43471("button.keyflow.review_conflicts"),
        button -> field_22787.method_1507(new ConflictScreen(this))));
    method_37063(new KeyFlowButton(
        left + (bottomButtonWidth + buttonGap) * 2,
        thirdRowY,
        bottomButtonWidth,
        19,
        class_2561.method_43471("view.keyflow.palette"),
        button -> openPalette()));
    method_37063(new KeyFlowButton(
        left + (bottomButtonWidth + buttonGap) * 3,
        thirdRowY,
        bottomButtonWidth,
        19,
        class_2561.method_43471("gui.done"),
        button -> method_25419(),
        true));

    // Order matters: slots must be loaded before the candidates are filtered,
    // selectPendingAction() needs the finished candidate list, and updateButtons() does nothing
    // until slots is non-empty.
    refreshSlots();
    refreshCandidates();
    selectPendingAction();
    updateButtons();
  }

  private KeyFlowButton button(int x, int y, int width, class_2561 label, Runnable action) {
    return new KeyFlowButton(x, y, width, 19, label, button -> action.run());
  }

  /**
   * Marks the palette as the view to open, then hands the parent screen to the palette so closing
   * it skips this screen.
   */
  private void openPalette() {
    KeyFlowClient client = KeyFlowClient.get();
    client.wheel().setOpenView(OpenView.PALETTE);
    client.openPalette(parent, "");
  }

  private void openCommandEditor() {
    field_22787.method_1507(new WheelCommandEditorScreen(this, selectedSlot));
  }

  /**
   * When the wheel refuses the toggle, nothing is refreshed and the buttons keep their state.
   */
  private void toggleQuickSlot() {
    if (!KeyFlowClient.get().wheel().toggleQuickSlot(selectedSlot)) {
      return;
    }
    refreshSlots();
    updateButtons();
  }

  private void refreshSlots() {
    slots = KeyFlowClient.get().wheel().slots();
  }

  private void refreshCandidates() {
    // Before setup creates the search field the query is empty, which lets every assignable action
    // through.
    String query = search == null ? "" : TextNormalizer.normalize(search.method_1882());
    candidates =
        KeyFlowClient.get().index().entries().stream()
            .filter(WheelModel::canAssign)
            .filter(
                action ->
                    query.isBlank()
                        || TextNormalizer.normalize(
                                action.title()
                                    + " "
                                    + action.modName()
                                    + " "
                                    + action.category()
                                    + " "
                                    + action.id())
                            .contains(query))
            .sorted(
                Comparator.comparing((ActionEntry action) -> !KeyFlowClient.get().wheel().contains(action.id()))
                    .thenComparing(action -> !action.favorite())
                    .thenComparing(ActionEntry::title, String.CASE_INSENSITIVE_ORDER))
            .toList();
    // Keeps the selection inside the new list; with no candidates it becomes 0, which the callers
    // guard with isEmpty checks.
    selectedCandidate = Math.max(0, Math.min(selectedCandidate, Math.max(0, candidates.size() - 1)));
    clampScroll();
    updateButtons();
  }

  /**
   * Runs once at setup when the screen was opened for a specific action, choosing both the list
   * row and a target slot for it.
   */
  private void selectPendingAction() {
    if (pendingActionId == null || pendingActionId.isBlank()) {
      return;
    }
    // An action already on the wheel selects its current slot; otherwise, when it is in the list,
    // the first empty slot is chosen, and a negative answer from firstEmptySlot() falls back to
    // slot 0.
    int existing = KeyFlowClient.get().wheel().indexOf(pendingActionId);
    if (existing >= 0) {
      selectedSlot = existing;
    }
    for (int i = 0; i < candidates.size(); i++) {
      if (candidates.get(i).id().equals(pendingActionId)) {
        selectedCandidate = i;
        int empty = KeyFlowClient.get().wheel().firstEmptySlot();
        if (existing < 0) {
          selectedSlot = Math.max(0, empty);
        }
        ensureCandidateVisible();
        status = class_2561.method_43469("wheel.keyflow.choose_slot", candidates.get(i).title());
        return;
      }
    }
    // The action is on the wheel but not among the assignable candidates, so the user is told it
    // can't be placed.
    if (existing >= 0) {
      status = class_2561.method_43471("message.keyflow.wheel_unavailable");
    }
  }

  /**
   * Assigns the highlighted candidate to the selected slot; the slot list and status only change
   * when the wheel accepts the assignment.
   */
  private void assignSelected() {
    if (candidates.isEmpty()) {
      return;
    }
    ActionEntry action = candidates.get(selectedCandidate);
    if (KeyFlowClient.get().wheel().assign(selectedSlot, action)) {
      refreshSlots();
      status = class_2561.method_43469("wheel.keyflow.assigned", action.title(), selectedSlot + 1);
    }
    updateButtons();
  }

  private void removeSelected() {
    KeyFlowClient.get().wheel().remove(selectedSlot);
    refreshSlots();
    // The remove button is disabled on empty slots, so this status normally reports a slot that
    // held something.
    status = class_2561.method_43469("wheel.keyflow.removed", selectedSlot + 1);
    updateButtons();
  }

  private void moveSelected(int direction) {
    // The wheel returns the moved slot's new index, so the selection follows the entry to its new
    // position.
    selectedSlot = KeyFlowClient.get().wheel().move(selectedSlot, direction);
    refreshSlots();
    updateButtons();
  }

  /**
   * Derives every button's label and enabled state from the current selection; it is called after
   * any change to slots, candidates or selection.
   */
  private void updateButtons() {
    if (addButton == null || slots.isEmpty()) {
      return;
    }
    // Clamps the slot index after slot count changes or removals so slots.get() below can't go out
    // of range.
    selectedSlot = Math.max(0, Math.min(selectedSlot, slots.size() - 1));
    if (candidates.isEmpty()) {
      addButton.method_25355(class_2561.method_43471("wheel.keyflow.add"));
      addButton.field_22763 = false;
    } else {
      ActionEntry candidate = candidates.get(selectedCandidate);
      int existing = KeyFlowClient.get().wheel().indexOf(candidate.id());
      // Three cases for the add button: the candidate already sits in this slot (disabled), it
      // sits in another slot (offered as a move), or it is not on the wheel (offered as an add).
      if (existing == selectedSlot) {
        addButton.method_25355(class_2561.method_43469("wheel.keyflow.already_in_slot", selectedSlot + 1));
        addButton.field_22763 = false;
      } else if (existing >= 0) {
        addButton.method_25355(class_2561.method_43469("wheel.keyflow.move_to_slot", selectedSlot + 1));
        addButton.field_22763 = true;
      } else {
        addButton.method_25355(class_2561.method_43469("wheel.keyflow.add_to_slot", selectedSlot + 1));
        addButton.field_22763 = true;
      }
    }
    WheelSlot slot = slots.get(selectedSlot);
    commandButton.method_25355(
        class_2561.method_43471(slot.command() == null ? "wheel.keyflow.command" : "wheel.keyflow.edit_command"));
    int quickSlot = KeyFlowClient.get().wheel().quickSlotIndex();
    // With no quick slot the index is -1, so 0 is passed as the argument, but the off key is used
    // for the label.
    quickButton.method_25355(
        class_2561.method_43469(
            quickSlot < 0 ? "wheel.keyflow.quick_off" : "wheel.keyflow.quick_slot", quickSlot + 1));
    // Enabled for executable slots, and also for the current quick slot so it can still be
    // toggled.
    quickButton.field_22763 = slot.executable() || quickSlot == selectedSlot;
    removeButton.field_22763 = !slot.empty();
    // Moving left or right needs at least two slots.
    moveLeftButton.field_22763 = slots.size() > 1;
    moveRightButton.field_22763 = slots.size() > 1;
  }

  @Override
  public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
    // Draws back to front: background, dim overlay, panel, title and slot label, wheel preview,
    // search box frame, candidate list and status; super then draws the registered widgets on top.
    renderKeyFlowBackground(graphics, mouseX, mouseY, partialTick);
    graphics.method_25294(0, 0, field_22789, field_22790, 0x32000000);
    UiTheme.panel(graphics, panelX, panelY, panelWidth, panelHeight, 5);
    graphics.method_51439(field_22793, field_22785, panelX + 12, panelY + 9, 0xFFF0F0F0, false);
    graphics.method_51439(
        field_22793,
        class_2561.method_43469("wheel.keyflow.slot", selectedSlot + 1),
        panelX + 12,
        panelY + 21,
        0xFF83868B,
        false);

    WheelRenderer.render(
        graphics, field_22793, previewCenterX, previewCenterY, previewRadius, slots, selectedSlot, 1.0f, 1.0f, true);
    renderSearchBackground(graphics);
    renderCandidates(graphics, mouseX, mouseY);

    if (!status.getString().isBlank()) {
      String text = field_22793.method_27523(status.getString(), Math.max(60, listWidth));
      graphics.method_51433(field_22793, text, listX, listBottom + 3, 0xFFB7B9BC, false);
    }
    super.method_25394(graphics, mouseX, mouseY, partialTick);
  }

  private void renderSearchBackground(class_332 graphics) {
    // Must stay in step with the search Y computed during setup, or the frame drifts away from the
    // text field.
    int searchY = panelY + (compactLayout ? 31 : 36);
    UiTheme.roundedOutline(
        graphics,
        listX,
        searchY,
        listWidth,
        24,
        3,
        search != null && search.method_25370() ? UiTheme.ACCENT : 0xA0525559,
        0xCF17181A);
  }

  private void renderCandidates(class_332 graphics, int mouseX, int mouseY) {
    if (candidates.isEmpty()) {
      graphics.method_27534(
          field_22793, class_2561.method_43471("screen.keyflow.no_results"), listX + listWidth / 2, listTop + Math.max(12, (listBottom - listTop) / 2), 0xFF83868B);
      return;
    }
    // Clips drawing to the list rectangle until method_44380 ends the clipping below.
    graphics.method_44379(listX, listTop, listX + listWidth, listBottom);
    int end = Math.min(candidates.size(), candidateScroll + visibleRows());
    for (int index = candidateScroll; index < end; index++) {
      ActionEntry action = candidates.get(index);
      int existingSlot = KeyFlowClient.get().wheel().indexOf(action.id());
      // Rows are placed relative to the first visible row; with candidateScroll 5, candidate 7 is
      // drawn 2 * 27 = 54 px below listTop.
      int y = listTop + (index - candidateScroll) * ROW_HEIGHT;
      boolean hovered = inside(mouseX, mouseY, listX, y, listWidth - 5, ROW_HEIGHT - 2);
      // Highlight priority: the selected row wins, then rows already on the wheel, then the row
      // under the mouse.
      if (index == selectedCandidate) {
        UiTheme.roundedOutline(graphics, listX, y, listWidth - 5, ROW_HEIGHT - 2, 3, UiTheme.ACCENT, 0xD036383C);
      } else if (existingSlot >= 0) {
        UiTheme.roundedOutline(
            graphics,
            listX,
            y,
            listWidth - 5,
            ROW_HEIGHT - 2,
            3,
            UiTheme.withAlpha(UiTheme.ACCENT, 168),
            UiTheme.withAlpha(UiTheme.ACCENT, 40));
      } else if (hovered) {
        UiTheme.roundedRect(graphics, listX, y, listWidth - 5, ROW_HEIGHT - 2, 3, 0xA3292A2D);
      }
      // Rows already on the wheel are prefixed with their 1-based slot, for example "[3] ";
      // favourites not on the wheel get a star instead.
      String marker = existingSlot >= 0 ? "[" + (existingSlot + 1) + "] " : action.favorite() ? "★ " : "";
      int textWidth = listWidth - 16;
      graphics.method_51433(
          field_22793,
          field_22793.method_27523(marker + action.title(), textWidth),
          listX + 6,
          y + 4,
          existingSlot >= 0 ? UiTheme.ACCENT_SOFT : action.favorite() ? 0xFFF0C777 : 0xFFF0F0F0,
          false);
      String subtitle =
          (existingSlot >= 0 ? class_2561.method_43469("wheel.keyflow.in_slot", existingSlot + 1).getString() + "  •  " : "")
              + action.modName()
              + " / "
              + action.category();
      graphics.method_51433(field_22793, field_22793.method_27523(subtitle, textWidth), listX + 6, y + 15, 0xFFB7B9BC, false);
    }
    graphics.method_44380();
    renderScrollbar(graphics);
  }

  private void renderScrollbar(class_332 graphics) {
    if (!hasScrollbar()) {
      return;
    }
    // Thin track along the list's right edge, with a 4 px thumb centred on it that turns
    // accent-coloured while dragged.
    UiTheme.roundedRect(graphics, scrollbarX(), listTop, 2, listBottom - listTop, 1, 0x8054565B);
    UiTheme.roundedRect(
        graphics, scrollbarX() - 1, thumbY(), 4, thumbHeight(), 2, draggingScrollbar ? UiTheme.ACCENT : 0xD58A8D91);
  }

  @Override
  public boolean method_25402(double mouseX, double mouseY, int button) {
    if (button == 0) {
      // The scrollbar's hit area is wider than the drawn bar, from 5 px left to 7 px right of
      // scrollbarX(), and is tested before anything else.
      if (hasScrollbar() && mouseX >= scrollbarX() - 5 && mouseX <= scrollbarX() + 7 && mouseY >= listTop && mouseY <= listBottom) {
        draggingScrollbar = true;
        updateScroll(mouseY);
        return true;
      }
      // A click picks a wheel slot only when slotAt() finds one and the point lies within
      // previewRadius + 12 of the centre; the distance is squared in long arithmetic.
      int slot =
          WheelRenderer.slotAt(
              mouseX,
              mouseY,
              previewCenterX,
              previewCenterY,
              WheelRenderer.innerRadius(previewRadius) - 4,
              slots.size());
      double dx = mouseX - previewCenterX;
      double dy = mouseY - previewCenterY;
      if (slot >= 0
          && dx * dx + dy * dy <= (previewRadius + 12L) * (previewRadius + 12L)) {
        selectedSlot = slot;
        updateButtons();
        return true;
      }
      if (inside(mouseX, mouseY, listX, listTop, listWidth, listBottom - listTop)) {
        // Converts the click to a candidate index: 60 px below listTop with candidateScroll 4
        // gives row 4 + 2 = 6.
        int row = candidateScroll + (int) ((mouseY - listTop) / ROW_HEIGHT);
        if (row >= 0 && row < Math.min(candidates.size(), candidateScroll + visibleRows())) {
          // A click on the same row counts as a double click only when it is within 300 ms of
          // lastClickTime, and then assigns the row through assignSelected().
          long now = class_156.method_658();
          // A second click on the same row within 300 ms assigns it
          if (row == lastClickedCandidate && now - lastClickTime <= 300L) {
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
  public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
    // While a drag that started on the scrollbar continues, each move re-maps the mouse Y to a
    // scroll position.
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

  @Override
  public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
    if (scrollY != 0 && inside(mouseX, mouseY, listX, listTop, listWidth, listBottom - listTop)) {
      // Each wheel event moves one row whatever its size: downward scrolls (negative scrollY)
      // advance the list, upward ones go back.
      candidateScroll += scrollY < 0.0 ? 1 : -1;
      clampScroll();
      return true;
    }
    return super.method_25401(mouseX, mouseY, scrollX, scrollY);
  }

  @Override
  public boolean method_25404(int keyCode, int scanCode, int modifiers) {
    // Escape goes through method_25419, so closing by key also saves state.
    if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
      method_25419();
      return true;
    }
    // Arrow keys move the highlight one row and scroll just enough to keep it in view; Enter
    // assigns it.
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
    if (keyCode == GLFW.GLFW_KEY_ENTER && !candidates.isEmpty()) {
      assignSelected();
      return true;
    }
    return super.method_25404(keyCode, scanCode, modifiers);
  }

  private int visibleRows() {
    // Only whole rows count; a 200 px tall list shows 7 rows, and at least 1 is always reported.
    return Math.max(1, (listBottom - listTop) / ROW_HEIGHT);
  }

  private boolean hasScrollbar() {
    return candidates.size() > visibleRows();
  }

  private int scrollbarX() {
    return listX + listWidth - 3;
  }

  private int thumbHeight() {
    // Thumb size is proportional to the visible share of the list, at least 18 px; 7 of 20 rows in
    // 200 px gives 200 * 7 / 20 = 70.
    return Math.max(18, (listBottom - listTop) * visibleRows() / Math.max(1, candidates.size()));
  }

  private int thumbY() {
    // Divisor of at least 1 avoids dividing by zero when everything fits; with 20 rows, 7 visible
    // and a 70 px thumb in 200 px, scroll 13 puts the thumb at listTop + 130.
    int maxScroll = Math.max(1, candidates.size() - visibleRows());
    return listTop + (listBottom - listTop - thumbHeight()) * candidateScroll / maxScroll;
  }

  /**
   * Maps the mouse to a scroll offset so the thumb's middle follows the cursor: with maxScroll 13
   * and a 130 px range, a cursor 100 px below listTop gives (100 - 35) * 13 / 130 = 6.5, which
   * rounds to 7.
   */
  private void updateScroll(double mouseY) {
    int maxScroll = Math.max(0, candidates.size() - visibleRows());
    int pixelRange = Math.max(1, listBottom - listTop - thumbHeight());
    double relative = mouseY - listTop - thumbHeight() / 2.0;
    candidateScroll = Math.max(0, Math.min(maxScroll, (int) Math.round(relative * maxScroll / pixelRange)));
  }

  private void clampScroll() {
    // Valid range is 0 to candidates.size() - visibleRows(), and 0 when all rows fit.
    candidateScroll = Math.max(0, Math.min(candidateScroll, Math.max(0, candidates.size() - visibleRows())));
  }

  /**
   * Scrolls by the smallest amount that brings selectedCandidate into the visible window, either
   * to the top row or to the bottom row.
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

  private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
    // Half-open test: the left and top edges count as inside, the right and bottom edges do not.
    return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
  }

  @Override
  public void method_25419() {
    // Wheel changes are saved before returning to the parent screen.
    KeyFlowClient.get().saveState();
    field_22787.method_1507(parent);
  }

  private static int clamp(int value, int min, int max) {
    return Math.max(min, Math.min(max, value));
  }

  /**
   * Scales the base radius by the WHEEL_SCALE percentage and clamps it to 24..previewMaxRadius; at
   * 94 px base, 100 gives 94 and 150 gives 141, clamped to 118.
   */
  private void updatePreviewRadius() {
    previewRadius =
        clamp(previewBaseRadius * KeyFlowConfig.WHEEL_SCALE.get() / 100, 24, previewMaxRadius);
  }

  @Override
  public boolean method_25421() {
    return false;
  }

  private static class_2561 behaviorLabel() {
    return class_2561.method_43469("wheel.keyflow.activation",
        class_2561.method_43471(KeyFlowConfig.WHEEL_BEHAVIOR.get().translationKey()));
  }

  /**
   * Maps its 0..1 position linearly onto MIN_WHEEL_SCALE..MIN_WHEEL_SCALE + 215 and writes each
   * change to the config at once.
   */
  private final class WheelScaleSlider extends KeyFlowSlider {
    private WheelScaleSlider(int x, int y, int width, int height) {
      super(x, y, width, height, sliderValue(KeyFlowConfig.WHEEL_SCALE.get()));
      method_25346();
      method_47400(class_7919.method_47407(class_2561.method_43471("tooltip.wheel.keyflow.size")));
      // The size tooltip only appears after the pointer rests on the slider for 500 ms.
      method_47402(Duration.ofMillis(500L));
    }

    @Override
    protected void method_25346() {
      method_25355(class_2561.method_43469("wheel.keyflow.size", scaleValue()));
    }

    @Override
    protected void method_25344() {
      // Saves the new scale, then recomputes the preview radius so the wheel on this screen
      // resizes immediately.
      KeyFlowConfig.WHEEL_SCALE.set(scaleValue());
      KeyFlowConfig.SPEC.save();
      updatePreviewRadius();
      method_25346();
    }

    private int scaleValue() {
      return KeyFlowConfig.MIN_WHEEL_SCALE + (int) Math.round(field_22753 * 215.0);
    }

    /**
     * Inverse of scaleValue(): a scale of MIN_WHEEL_SCALE + 215 gives 1.0.
     */
    private static double sliderValue(int scale) {
      return (scale - KeyFlowConfig.MIN_WHEEL_SCALE) / 215.0;
    }
  }

  /**
   * Maps its 0..1 position onto a slot count of 4..16 and asks the wheel to resize when the value
   * changes.
   */
  private final class SlotCountSlider extends KeyFlowSlider {
    private SlotCountSlider(int x, int y, int width, int height) {
      super(x, y, width, height, slotValue(KeyFlowClient.get().wheel().slotCount()));
      method_25346();
    }

    @Override
    protected void method_25346() {
      method_25355(class_2561.method_43469("wheel.keyflow.slots", requestedCount()));
    }

    @Override
    protected void method_25344() {
      int requested = requestedCount();
      // When the wheel accepts the new count, the slots are reloaded and the selection is pulled
      // back inside the new range.
      if (KeyFlowClient.get().wheel().setSlotCount(requested)) {
        refreshSlots();
        selectedSlot = Math.min(selectedSlot, slots.size() - 1);
        status = class_2561.method_43473();
        updateButtons();
      } else {
        // A refused resize snaps the slider back to the wheel's real count and explains why in the
        // status line.
        field_22753 = slotValue(KeyFlowClient.get().wheel().slotCount());
        status = class_2561.method_43471("wheel.keyflow.slot_remove_blocked");
      }
      method_25346();
    }

    private int requestedCount() {
      // Rounds the position to whole slots: 0.5 gives 4 + 6 = 10.
      return 4 + (int) Math.round(field_22753 * 12.0);
    }

    private static double slotValue(int count) {
      // Inverse of requestedCount(): 8 slots give (8 - 4) / 12 ≈ 0.333.
      return (count - 4) / 12.0;
    }
  }
}
