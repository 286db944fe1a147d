/*
 * Lists every indexed action whose mapping clashes with another, groups the clashing actions, and
 * lets the user mark one keeper per group and any number of actions to unbind. The marked set can
 * be passed to BatchPreviewScreen, and a single action to RebindScreen. refresh rebuilds the index
 * and the groups and drops selections that no longer conflict. rebuildRows then flattens the
 * groups, filtered by the search text, into header and action rows. Drawing, hit testing and
 * scrolling all walk those rows starting at scroll, which is a row index rather than a pixel
 * offset. Protected actions can never be marked for unbinding or toggled as keepers.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.conflict.ProtectionRules;
import io.github.galsario.keyflow.model.ActionEntry;
import io.github.galsario.keyflow.search.TextNormalizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_7919;

public final class ConflictScreen extends KeyFlowScreen {
	/**
	 * Row heights in pixels; rendering, rowAt, visibleRowCount and the scroll maths all sum these
	 * values, so they must stay in step.
	 */
	private static final int GROUP_HEIGHT = 22;
	private static final int ACTION_HEIGHT = 27;

	private final class_437 parent;
	/**
	 * Actions marked for unbinding. chooseKeeper and toggleUnbind keep this set disjoint from
	 * keepers.
	 */
	private final Set<ActionEntry> selectedForUnbind = new HashSet<>();
	/**
	 * chooseKeeper clears the rest of a group before adding an action here, so clicks leave at
	 * most one keeper per group. Protected actions are drawn as keepers without being stored here.
	 */
	private final Set<ActionEntry> keepers = new HashSet<>();

	private List<ConflictGroup> groups = List.of();
	private List<Row> rows = List.of();
	private class_342 search;
	private KeyFlowButton previewButton;
	private KeyFlowButton rebindButton;
	private KeyFlowButton undoButton;
	private ActionEntry selectedAction;
	/**
	 * Index of the first row drawn, not a pixel offset.
	 */
	private int scroll;
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	private int listTop;
	private int listBottom;
	/**
	 * Row index and time of the last body click, used to detect a double click.
	 */
	private int lastClickedRow = -1;
	private long lastClickTime;
	private boolean draggingScrollbar;
	/**
	 * Set while drawing when the cursor is over a protected action's Unbind button, and drawn
	 * after the widgets so the tooltip appears above them.
	 */
	private ActionEntry protectedTooltipAction;

	public ConflictScreen(class_437 parent) {
		super(class_2561.method_43471("screen.keyflow.conflicts"));
		this.parent = parent;
	}

	@Override
	protected void method_25426() {
		// The search field is recreated on every init, so its text is carried over from the old
		// field.
		String previousSearch = search == null ? "" : search.method_1882();
		// On the first init search is still null, so the rebuildRows inside refresh returns early;
		// rows are rebuilt below once the list bounds are known.
		refresh();

		// Width is 72% of the screen, kept between 500 and 760 and never wider than the screen
		// minus 12. For a 1000-wide screen that gives 720; for 600 it gives 500.
		panelWidth = Math.min(field_22789 - 12, Math.min(760, Math.max(500, (int) (field_22789 * 0.72f))));
		panelHeight = Math.min(field_22790 - 12, Math.min(460, Math.max(250, (int) (field_22790 * 0.84f))));
		panelX = (field_22789 - panelWidth) / 2;
		panelY = (field_22790 - panelHeight) / 2;

		search = new class_342(field_22793, panelX + 22, panelY + 47, panelWidth - 44, 14,
				class_2561.method_43471("screen.keyflow.conflict_search"));
		search.method_1858(false);
		search.method_1868(0xFFF0F0F0);
		search.method_1860(0xFF83868B);
		search.method_47404(class_2561.method_43471("screen.keyflow.conflict_search_hint"));
		search.method_47400(class_7919.method_47407(class_2561.method_43471("tooltip.keyflow.conflict_search")));
		search.method_47402(Duration.ofMillis(500));
		search.method_1852(previousSearch);
		// Any edit to the search text jumps back to the top before refiltering, so the old scroll
		// index cannot point past the shorter list.
		search.method_1863(value -> {
			scroll = 0;
			rebuildRows();
		});
		method_37063(search);

		listTop = panelY + 70;
		listBottom = panelY + panelHeight - 62;
		rebuildRows();

		int left = panelX + 12;
		int available = panelWidth - 24;
		int gap = 5;
		// Four equal buttons with three 5-pixel gaps. For available = 696, each button is (696 -
		// 15) / 4 = 170 pixels wide.
		int buttonWidth = (available - gap * 3) / 4;
		int buttonY = panelY + panelHeight - 29;
		this.rebindButton = method_37063(new KeyFlowButton(left, buttonY, buttonWidth, 20,
				class_2561.method_43471("button.keyflow.rebind_selected"), button -> rebindSelected())
				.withTooltip(class_2561.method_43471("tooltip.keyflow.rebind_selected")));
		this.previewButton = method_37063(new KeyFlowButton(left + buttonWidth + gap, buttonY, buttonWidth, 20,
				class_2561.method_43471("button.keyflow.review_selected"), button -> reviewSelected(), true)
				.withTooltip(class_2561.method_43471("tooltip.keyflow.review_selected")));
		this.undoButton = method_37063(new KeyFlowButton(left + (buttonWidth + gap) * 2, buttonY, buttonWidth, 20,
				class_2561.method_43471("button.keyflow.undo"), button -> {
					// Undo can change which actions conflict, so both selection sets are cleared
					// and the list is rebuilt from a fresh index.
					KeyFlowClient.get().rebind().undo();
					selectedForUnbind.clear();
					keepers.clear();
					refresh();
				}).withTooltip(class_2561.method_43471("tooltip.keyflow.undo_conflicts")));
		method_37063(new KeyFlowButton(left + (buttonWidth + gap) * 3, buttonY, buttonWidth, 20,
				class_2561.method_43471("gui.done"), button -> method_25419()));
		updateButtons();
	}

	private void refresh() {
		KeyFlowClient.get().rebuildIndex();
		// Entries without a mapping are dropped because conflicts() reads both mappings directly.
		List<ActionEntry> conflicts = KeyFlowClient.get().index().entries().stream()
				.filter(ActionEntry::conflicted)
				.filter(action -> action.mapping() != null)
				.toList();
		groups = buildGroups(conflicts);
		// Selections are pruned to actions that still conflict, so both sets stay subsets of the
		// listed actions.
		selectedForUnbind.retainAll(conflicts);
		keepers.retainAll(conflicts);
		if (selectedAction != null && !conflicts.contains(selectedAction)) {
			selectedAction = null;
		}
		rebuildRows();
		updateButtons();
	}

	private static List<ConflictGroup> buildGroups(List<ActionEntry> actions) {
		// Visited is an identity set, so entries are tracked by reference rather than by equals.
		Set<ActionEntry> visited = Collections.newSetFromMap(new IdentityHashMap<>());
		List<ConflictGroup> result = new ArrayList<>();
		for (ActionEntry root : actions) {
			if (!visited.add(root)) {
				continue;
			}
			List<ActionEntry> group = new ArrayList<>();
			group.add(root);
			// The group list grows while it is scanned, so conflicts are followed transitively. If
			// A clashes with B and B with C, all three join one group even when A and C do not
			// clash.
			for (int index = 0; index < group.size(); index++) {
				ActionEntry current = group.get(index);
				for (ActionEntry candidate : actions) {
					if (!visited.contains(candidate) && conflicts(current, candidate)) {
						visited.add(candidate);
						group.add(candidate);
					}
				}
			}
			group.sort(Comparator.comparing(ActionEntry::modName, String.CASE_INSENSITIVE_ORDER)
					.thenComparing(ActionEntry::title, String.CASE_INSENSITIVE_ORDER));
			// The group is labelled with the key name of its first member in index order.
			result.add(new ConflictGroup(root.keyName(), List.copyOf(group)));
		}
		result.sort(Comparator.comparing(ConflictGroup::keyName, String.CASE_INSENSITIVE_ORDER));
		return List.copyOf(result);
	}

	private static boolean conflicts(ActionEntry first, ActionEntry second) {
		// The check runs in both directions, so a pair conflicts if either mapping reports a clash
		// with the other.
		return first.mapping().method_1435(second.mapping())
				|| second.mapping().method_1435(first.mapping());
	}

	private void rebuildRows() {
		if (search == null) {
			return;
		}
		String query = TextNormalizer.normalize(search.method_1882());
		List<Row> rebuilt = new ArrayList<>();
		for (ConflictGroup group : groups) {
			// A blank query keeps every action. Otherwise the normalized key name, title, mod
			// name, mod id and category must contain the normalized query as a substring.
			List<ActionEntry> matches = query.isBlank() ? group.actions()
					: group.actions().stream().filter(action -> TextNormalizer.normalize(
					group.keyName() + " " + action.title() + " " + action.modName() + " "
							+ action.modId() + " " + action.category()).contains(query)).toList();
			// Groups with no matching actions are left out entirely, header included. The header
			// count is the number of matches, not the full group size.
			if (matches.isEmpty()) {
				continue;
			}
			rebuilt.add(new GroupRow(group, matches.size()));
			matches.forEach(action -> rebuilt.add(new ActionRow(group, action)));
		}
		rows = List.copyOf(rebuilt);
		// The list may have shrunk, so scroll is clamped again.
		clampScroll();
	}

	private void updateButtons() {
		if (previewButton != null) {
			// The review button is enabled only while something is marked, and its label shows how
			// many actions are marked.
			previewButton.field_22763 = !selectedForUnbind.isEmpty();
			previewButton.method_25355(class_2561.method_43469(
					"button.keyflow.review_selected_count", selectedForUnbind.size()));
		}
		if (rebindButton != null) {
			rebindButton.field_22763 = selectedAction != null;
		}
		if (undoButton != null) {
			undoButton.field_22763 = KeyFlowClient.get().rebind().canUndo();
		}
	}

	private void reviewSelected() {
		if (!selectedForUnbind.isEmpty()) {
			// A copy is passed so later changes to the set do not reach the preview screen.
			field_22787.method_1507(new BatchPreviewScreen(this, List.copyOf(selectedForUnbind)));
		}
	}

	private void rebindSelected() {
		if (selectedAction != null) {
			field_22787.method_1507(new RebindScreen(this, selectedAction));
		}
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		renderKeyFlowBackground(graphics, mouseX, mouseY, partialTick);
		graphics.method_25294(0, 0, field_22789, field_22790, 0x32000000);
		UiTheme.panel(graphics, panelX, panelY, panelWidth, panelHeight, 5);

		graphics.method_51439(field_22793, field_22785, panelX + 14, panelY + 11, 0xFFF0F0F0, false);
		// Total number of conflicting actions across all groups, shown in the header summary.
		int actionCount = groups.stream().mapToInt(group -> group.actions().size()).sum();
		class_2561 summary = class_2561.method_43469("screen.keyflow.conflict_summary", groups.size(), actionCount);
		graphics.method_51439(field_22793, summary,
				panelX + panelWidth - 14 - field_22793.method_27525(summary), panelY + 11,
				groups.isEmpty() ? 0xFF79D6B0 : 0xFFF08484, false);
		graphics.method_51439(field_22793, class_2561.method_43471("screen.keyflow.conflict_help"),
				panelX + 14, panelY + 26, 0xFF83868B, false);

		UiTheme.roundedOutline(graphics, panelX + 12, panelY + 42, panelWidth - 24, 22, 3,
				search != null && search.method_25370() ? UiTheme.ACCENT : 0x99525559, 0xCF17181A);
		renderRows(graphics, mouseX, mouseY);
		class_2561 selection = class_2561.method_43469("screen.keyflow.conflict_selection", selectedForUnbind.size());
		graphics.method_51439(field_22793, selection, panelX + 14, panelY + panelHeight - 47,
				selectedForUnbind.isEmpty() ? 0xFF83868B : 0xFFF0C777, false);
		// Widgets are drawn by super before the protected tooltip, so the tooltip sits on top of
		// them.
		super.method_25394(graphics, mouseX, mouseY, partialTick);
		if (protectedTooltipAction != null) {
			graphics.method_51438(field_22793, class_2561.method_43471("tooltip.keyflow.protected_conflict"), mouseX, mouseY);
		}
	}

	private void renderRows(class_332 graphics, int mouseX, int mouseY) {
		// Cleared every frame; renderAction sets it again only while the cursor is over a
		// protected Unbind button.
		protectedTooltipAction = null;
		if (rows.isEmpty()) {
			// Tells "no conflicts at all" apart from "no conflicts match the search".
			class_2561 empty = groups.isEmpty()
					? class_2561.method_43471("screen.keyflow.no_conflicts")
					: class_2561.method_43471("screen.keyflow.no_conflict_matches");
			graphics.method_27534(field_22793, empty, field_22789 / 2, listTop + (listBottom - listTop) / 2,
					groups.isEmpty() ? 0xFF79D6B0 : 0xFF83868B);
			return;
		}

		// Row drawing is bounded to the list band and released by the method_44380 call after the
		// loop.
		graphics.method_44379(panelX + 12, listTop, panelX + panelWidth - 12, listBottom);
		int y = listTop;
		for (int index = scroll; index < rows.size(); index++) {
			Row row = rows.get(index);
			// A row that would not fit entirely inside the band stops the loop, so partial rows
			// are never drawn; rowAt follows the same rule.
			if (y + row.height() > listBottom) {
				break;
			}
			if (row instanceof GroupRow groupRow) {
				renderGroup(graphics, groupRow, y);
			} else {
				renderAction(graphics, (ActionRow) row, index, y, mouseX, mouseY);
			}
			y += row.height();
		}
		graphics.method_44380();
		renderScrollbar(graphics);
	}

	private void renderGroup(class_332 graphics, GroupRow row, int y) {
		graphics.method_25294(panelX + 13, y + GROUP_HEIGHT - 1,
				panelX + panelWidth - 22, y + GROUP_HEIGHT, 0x80525559);
		class_2561 key = class_2561.method_43469("screen.keyflow.conflict_group",
				row.group().keyName(), row.count());
		graphics.method_51439(field_22793, key, panelX + 18, y + 7, 0xFFF0C777, false);
	}

	private void renderAction(class_332 graphics, ActionRow row, int rowIndex, int y, int mouseX, int mouseY) {
		ActionEntry action = row.action();
		// The hover area stops 2 pixels short of the row bottom, leaving a gap between rows.
		boolean hovered = mouseX >= panelX + 13 && mouseX < panelX + panelWidth - 22
				&& mouseY >= y && mouseY < y + ACTION_HEIGHT - 2;
		if (action == selectedAction) {
			UiTheme.roundedOutline(graphics, panelX + 13, y + 1, panelWidth - 35,
					ACTION_HEIGHT - 3, 3, 0xA85C5F64, 0xD036383C);
			graphics.method_25294(panelX + 14, y + 6, panelX + 16, y + ACTION_HEIGHT - 7,
					UiTheme.ACCENT);
		} else if (hovered) {
			UiTheme.roundedRect(graphics, panelX + 13, y + 1, panelWidth - 35,
					ACTION_HEIGHT - 3, 3, 0xA3292A2D);
		}

		boolean protectedAction = ProtectionRules.isProtected(action);
		// Protected actions are always shown as kept, in a different colour.
		boolean keeper = protectedAction || keepers.contains(action);
		boolean unbind = selectedForUnbind.contains(action);
		int controlsWidth = 132;
		// Room left for the title after the controls; it never drops below 80 pixels.
		int textWidth = panelWidth - controlsWidth - 54;
		graphics.method_51433(field_22793, field_22793.method_27523(action.title(),
				Math.max(80, textWidth)), panelX + 22, y + 4, 0xFFF0F0F0, false);
		String subtitle = action.modName() + " / " + action.category();
		graphics.method_51433(field_22793, field_22793.method_27523(subtitle,
				Math.max(80, textWidth)), panelX + 22, y + 15, 0xFFB7B9BC, false);

		// These offsets and widths must match the hit tests in method_25402.
		int keepX = panelX + panelWidth - 151;
		int unbindX = panelX + panelWidth - 87;
		drawChoice(graphics, keepX, y + 5, 58, 17, class_2561.method_43471("button.keyflow.keep"),
				keeper, protectedAction ? 0xFFF0C777 : 0xFF79D6B0);
		drawChoice(graphics, unbindX, y + 5, 64, 17, class_2561.method_43471("button.keyflow.unbind"),
				unbind, protectedAction ? 0xFF83868B : 0xFFF08484);
		if (protectedAction && mouseX >= unbindX && mouseX < unbindX + 64
				&& mouseY >= y + 5 && mouseY < y + 22) {
			protectedTooltipAction = action;
		}
	}

	private void drawChoice(class_332 graphics, int x, int y, int width, int height,
							class_2561 text, boolean selected, int accent) {
		int outline = selected ? accent : 0x80525559;
		// A selected choice is filled with its accent colour at alpha 48.
		int fill = selected ? UiTheme.withAlpha(accent, 48) : 0xB31B1C1E;
		UiTheme.roundedOutline(graphics, x, y, width, height, 3, outline, fill);
		graphics.method_27534(field_22793, text, x + width / 2, y + 5, selected ? accent : 0xFF83868B);
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// The scrollbar can be grabbed anywhere in a 12-pixel strip around the track, over the
		// full list height.
		if (button == 0 && hasScrollbar()
				&& mouseX >= scrollbarX() - 5 && mouseX <= scrollbarX() + 7
				&& mouseY >= listTop && mouseY <= listBottom) {
			draggingScrollbar = true;
			updateScroll(mouseY);
			return true;
		}

		int rowIndex = rowAt(mouseY);
		if (button == 0 && rowIndex >= 0 && rows.get(rowIndex) instanceof ActionRow row) {
			int keepX = panelX + panelWidth - 151;
			int unbindX = panelX + panelWidth - 87;
			if (mouseX >= keepX && mouseX < keepX + 58) {
				chooseKeeper(row);
				return true;
			}
			if (mouseX >= unbindX && mouseX < unbindX + 64) {
				toggleUnbind(row.action());
				return true;
			}
			// Clicks on the row body, left of the Keep button with a 4-pixel margin, select the
			// action.
			if (mouseX >= panelX + 13 && mouseX < keepX - 4) {
				long now = class_156.method_658();
				// A second click on the same row index within 300 of method_658's clock opens
				// RebindScreen; otherwise the click only selects the action.
				if (lastClickedRow == rowIndex && now - lastClickTime <= 300) {
					field_22787.method_1507(new RebindScreen(this, row.action()));
				} else {
					selectedAction = row.action();
				}
				// The row index is stored rather than the action, so a refiltered list can pair
				// two clicks on different actions that share an index.
				lastClickedRow = rowIndex;
				lastClickTime = now;
				updateButtons();
				return true;
			}
		}
		return super.method_25402(mouseX, mouseY, button);
	}

	private void chooseKeeper(ActionRow row) {
		ActionEntry action = row.action();
		if (ProtectionRules.isProtected(action)) {
			return;
		}
		// Clicking the current keeper clears it. Otherwise every other keeper in the group is
		// removed and this action becomes the keeper.
		if (!keepers.remove(action)) {
			keepers.removeAll(row.group().actions());
			keepers.add(action);
		}
		// A kept action cannot also be marked for unbinding.
		selectedForUnbind.remove(action);
		selectedAction = action;
		updateButtons();
	}

	private void toggleUnbind(ActionEntry action) {
		if (ProtectionRules.isProtected(action)) {
			return;
		}
		// add returns false when the action is already marked, which turns this into a toggle.
		if (!selectedForUnbind.add(action)) {
			selectedForUnbind.remove(action);
		}
		// An action that is now marked for unbinding stops being a keeper.
		if (selectedForUnbind.contains(action)) {
			keepers.remove(action);
		}
		selectedAction = action;
		updateButtons();
	}

	private int rowAt(double mouseY) {
		if (mouseY < listTop || mouseY >= listBottom) {
			return -1;
		}
		int y = listTop;
		for (int index = scroll; index < rows.size(); index++) {
			Row row = rows.get(index);
			// A partly visible bottom row is not clickable, matching renderRows.
			if (y + row.height() > listBottom) {
				return -1;
			}
			if (mouseY >= y && mouseY < y + row.height()) {
				return index;
			}
			y += row.height();
		}
		return -1;
	}

	private int visibleRowCount() {
		int y = listTop;
		int count = 0;
		for (int index = scroll; index < rows.size(); index++) {
			int height = rows.get(index).height();
			if (y + height > listBottom) {
				break;
			}
			y += height;
			count++;
		}
		// Never returns less than 1, so the thumb height and position formulas do not divide by
		// zero.
		return Math.max(1, count);
	}

	private void clampScroll() {
		// Clamp to 0..size-1, then step back while the rows from scroll onward do not fill the
		// band. With ten 27-pixel rows in a 200-pixel band, scroll 9 settles at 2 (216 pixels
		// remain, not less than 200).
		scroll = Math.max(0, Math.min(scroll, Math.max(0, rows.size() - 1)));
		while (scroll > 0 && visibleHeightFrom(scroll) < listBottom - listTop) {
			scroll--;
		}
	}

	private int visibleHeightFrom(int start) {
		int height = 0;
		for (int index = start; index < rows.size(); index++) {
			height += rows.get(index).height();
		}
		return height;
	}

	private boolean hasScrollbar() {
		// A scrollbar appears only when all rows together are taller than the band.
		return visibleHeightFrom(0) > listBottom - listTop;
	}

	private int scrollbarX() {
		return panelX + panelWidth - 17;
	}

	private int thumbHeight() {
		// The thumb is sized by the share of rows that are visible, at least 18 pixels. With 7 of
		// 10 rows visible in a 200-pixel band it is 140 pixels.
		return Math.max(18, (listBottom - listTop) * visibleRowCount() / Math.max(1, rows.size()));
	}

	private int thumbY() {
		// The thumb moves linearly from the top of the band at scroll 0 to the bottom at the last
		// scroll index.
		int range = Math.max(1, rows.size() - visibleRowCount());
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

	private void updateScroll(double mouseY) {
		int max = Math.max(0, rows.size() - visibleRowCount());
		int pixels = Math.max(1, listBottom - listTop - thumbHeight());
		// The thumb is centred on the cursor, and the remaining travel is mapped onto scroll
		// indices 0..max.
		double relative = mouseY - listTop - thumbHeight() / 2.0;
		scroll = Math.max(0, Math.min(max, (int) Math.round(relative * max / pixels)));
		clampScroll();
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

	@Override
	public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
		// Each wheel event moves two rows whatever its size; a negative delta scrolls down.
		scroll += scrollY < 0 ? 2 : scrollY > 0 ? -2 : 0;
		clampScroll();
		return true;
	}

	@Override
	public void method_25419() {
		// Closing goes back to the screen that opened this one.
		field_22787.method_1507(parent);
	}

	@Override
	public boolean method_25421() {
		return false;
	}

	private sealed interface Row permits GroupRow, ActionRow {
		int height();
	}

	/**
	 * count is the number of matching actions shown under this header.
	 */
	private record GroupRow(ConflictGroup group, int count) implements Row {
		@Override
		public int height() {
			return GROUP_HEIGHT;
		}
	}

	/**
	 * The group is kept on the row so chooseKeeper can clear the other keepers of the same group.
	 */
	private record ActionRow(ConflictGroup group, ActionEntry action) implements Row {
		@Override
		public int height() {
			return ACTION_HEIGHT;
		}
	}

	private record ConflictGroup(String keyName, List<ActionEntry> actions) {
	}
}
