/*
 * Lets a pack author edit a draft PackProfile. Three fields write the id, display name and version
 * straight into draft. Below them, a searchable, scrollable list of the index's author entries
 * shows which draft settings touch each action. method_25426 lays out every widget from the screen
 * size, then calls refresh, which rebuilds filtered and clamps selected and scroll; render and the
 * mouse handlers reuse the bounds it stored. Buttons open other screens with this screen and
 * draft, or validate, reload or export; whenever draft is replaced, method_25423 is rerun so the
 * fields show the new values.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.model.ActionEntry;
import io.github.galsario.keyflow.profile.PackProfile;
import io.github.galsario.keyflow.profile.ProfileManager;
import io.github.galsario.keyflow.search.TextNormalizer;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_7919;

public final class PackAuthorScreen extends KeyFlowScreen {
	private static final int ROW_HEIGHT = 28;
	private final class_437 parent;
	private PackProfile draft;
	private class_342 profileId;
	private class_342 displayName;
	private class_342 profileVersion;
	private class_342 search;
	private KeyFlowButton editButton;
	/**
	 * Current search result; refresh replaces it, and selected and scroll are indexes into it.
	 */
	private List<ActionEntry> filtered = List.of();
	private int selected;
	private int scroll;
	/**
	 * -1 means no row has been clicked yet, so the first click can never count as a double click.
	 */
	private int lastClicked = -1;
	private long lastClickTime;
	/**
	 * Bounds stored by method_25426 and reused by rendering and by hit tests.
	 */
	private int panelX, panelY, panelWidth, panelHeight;
	private int listTop, listBottom;
	private boolean draggingScrollbar;
	private class_2561 status = class_2561.method_43471("pack.keyflow.status.ready");

	public PackAuthorScreen(class_437 parent) {
		this(parent, KeyFlowClient.get().profiles().draft());
	}

	private PackAuthorScreen(class_437 parent, PackProfile draft) {
		super(class_2561.method_43471("screen.keyflow.pack_author"));
		this.parent = parent;
		this.draft = draft;
	}

	@Override
	protected void method_25426() {
		KeyFlowClient.get().ensureIndex();
		// The panel is 74% of the width clamped to 520..760, but never wider than the screen minus
		// 12; e.g. width 800 gives min(788, 592) = 592, centred at x 104.
		panelWidth = Math.min(this.field_22789 - 12, Math.min(760, Math.max(520, (int) (this.field_22789 * 0.74f))));
		panelHeight = Math.min(this.field_22790 - 12, Math.min(460, Math.max(250, (int) (this.field_22790 * 0.84f))));
		panelX = (this.field_22789 - panelWidth) / 2;
		panelY = (this.field_22790 - panelHeight) / 2;
		int left = panelX + 12;
		int available = panelWidth - 24;
		int gap = 6;
		// Id takes 27% and version 13% of the inner width, and name gets the rest; with available
		// 568 that is 153, 73 and 568-153-73-12 = 330.
		int idWidth = Math.max(100, (available * 27) / 100);
		int versionWidth = Math.max(56, (available * 13) / 100);
		int nameWidth = available - idWidth - versionWidth - gap * 2;
		int fieldY = panelY + 50;
		profileId = createField(left, fieldY, idWidth, 20, "pack.keyflow.profile_id", "tooltip.pack.keyflow.profile_id");
		displayName = createField(left + idWidth + gap, fieldY, nameWidth, 20, "pack.keyflow.display_name", "tooltip.pack.keyflow.display_name");
		profileVersion = createField(left + idWidth + gap + nameWidth + gap, fieldY, versionWidth, 20, "pack.keyflow.version", "tooltip.pack.keyflow.version");
		this.profileId.method_1880(64);
		this.displayName.method_1880(96);
		this.profileVersion.method_1880(9);
		// The predicate accepts only zero to nine digits, and nine digits stay below
		// Integer.MAX_VALUE, so the parse below fits in an int.
		this.profileVersion.method_1890(value -> value.matches("\\d{0,9}"));
		this.profileId.method_1852(draft.profileId == null ? "" : draft.profileId);
		this.displayName.method_1852(draft.displayName == null ? "" : draft.displayName);
		// Shows at least 1 even if draft holds 0 or a negative version.
		this.profileVersion.method_1852(String.valueOf(Math.max(1, draft.profileVersion)));
		this.profileId.method_1863(value -> draft.profileId = value);
		this.displayName.method_1863(value -> draft.displayName = value);
		this.profileVersion.method_1863(value -> {
			// An emptied field leaves the last parsed version in draft.
			if (!value.isEmpty()) {
				try {
					draft.profileVersion = Integer.parseInt(value);
				} catch (NumberFormatException ignored) {
				}
			}
		});
		this.search = createField(left, panelY + 78, available, 22, "pack.keyflow.search", "tooltip.pack.keyflow.search");
		this.search.method_47404(class_2561.method_43471("pack.keyflow.search_hint"));
		// A new query resets the list to the top and selects the first match.
		this.search.method_1863(value -> {
			scroll = 0;
			selected = 0;
			refresh();
		});
		// The list runs from below the search box to 56 px above the panel bottom, leaving room
		// for the status line and buttons.
		listTop = panelY + 108;
		listBottom = panelY + panelHeight - 56;
		KeyFlowButton reload = new KeyFlowButton(panelX + panelWidth - 160, panelY + 8, 92, 18, class_2561.method_43471("pack.keyflow.reload_short"), b -> reloadProfile()).withTooltip(class_2561.method_43471("tooltip.pack.keyflow.reload"));
		method_37063(reload);
		method_37063(new KeyFlowButton(panelX + panelWidth - 62, panelY + 8, 50, 18, class_2561.method_43471("gui.done"), b -> method_25419()));
		int buttonY = panelY + panelHeight - 28;
		int buttonGap = 4;
		// Six equal buttons share the width with five 4 px gaps; available 568 gives (568-20)/6 =
		// 91 each.
		int buttonWidth = (available - buttonGap * 5) / 6;
		editButton = method_37063(new KeyFlowButton(left, buttonY, buttonWidth, 19, class_2561.method_43471("pack.keyflow.edit_action"), b -> editSelected(), true).withTooltip(class_2561.method_43471("tooltip.pack.keyflow.edit_action")));
		method_37063(new KeyFlowButton(left + (buttonWidth + buttonGap), buttonY, buttonWidth, 19, class_2561.method_43471("pack.keyflow.wheel_defaults"), b -> field_22787.method_1507(new PackWheelDefaultsScreen(this, draft))).withTooltip(class_2561.method_43471("tooltip.pack.keyflow.wheel_defaults")));
		method_37063(new KeyFlowButton(left + (buttonWidth + buttonGap) * 2, buttonY, buttonWidth, 19, class_2561.method_43471("pack.keyflow.import"), b -> field_22787.method_1507(new PackProfileImportScreen(this))).withTooltip(class_2561.method_43471("tooltip.pack.keyflow.import")));
		method_37063(new KeyFlowButton(left + (buttonWidth + buttonGap) * 3, buttonY, buttonWidth, 19, class_2561.method_43471("pack.keyflow.validate_short"), b -> validateDraft()).withTooltip(class_2561.method_43471("tooltip.pack.keyflow.validate")));
		method_37063(new KeyFlowButton(left + (buttonWidth + buttonGap) * 4, buttonY, buttonWidth, 19, class_2561.method_43471("pack.keyflow.preview_short"), b -> field_22787.method_1507(new PackProfilePreviewScreen(this, draft))).withTooltip(class_2561.method_43471("tooltip.pack.keyflow.preview")));
		method_37063(new KeyFlowButton(left + (buttonWidth + buttonGap) * 5, buttonY, buttonWidth, 19, class_2561.method_43471("pack.keyflow.save_use"), b -> exportAndApply(), true).withTooltip(class_2561.method_43471("tooltip.pack.keyflow.save_use")));
		// Runs after editButton exists, so its active state matches the initial list.
		refresh();
	}

	private class_342 createField(int x, int y, int width, int height, String narrationKey, String tooltipKey) {
		// The widget sits 7 px in and 4 px down inside the x, y, width, height box that drawField
		// outlines in render.
		class_342 field = new class_342(field_22793, x + 7, y + 4, width - 14, height - 6, class_2561.method_43471(narrationKey));
		field.method_1858(false);
		field.method_1868(0xFFF0F0F0);
		field.method_1860(0xFF83868B);
		field.method_47400(class_7919.method_47407(class_2561.method_43471(tooltipKey)));
		field.method_47402(Duration.ofMillis(500));
		return method_37063(field);
	}

	private void refresh() {
		// Returns early until method_25426 has created search, since the query is read from it.
		if (search == null) {
			return;
		}
		String query = TextNormalizer.normalize(search.method_1882());
		// A blank query keeps every author entry; otherwise the normalized query must appear as a
		// substring of the normalized title, id, mod id, mod name and category joined by spaces.
		filtered = KeyFlowClient.get().index().authorEntries().stream()
			.filter(action -> query.isBlank() || TextNormalizer.normalize(action.title() + " " + action.id() + " " + action.modId() + " " + action.modName() + " " + action.category()).contains(query))
			.toList();
		// Keeps selected inside 0..size-1; an empty list pins it to 0, which editSelected guards
		// against.
		selected = Math.max(0, Math.min(selected, Math.max(0, filtered.size() - 1)));
		clampScroll();
		if (editButton != null) {
			// Edit is enabled only while there is something to edit.
			editButton.field_22763 = !filtered.isEmpty();
		}
	}

	private int visibleRows() {
		// Counts whole rows only, with a minimum of 1; a list area of 296 px gives 296 / 28 = 10.
		return Math.max(1, (listBottom - listTop) / ROW_HEIGHT);
	}

	private void clampScroll() {
		// The largest scroll is size minus visibleRows, so the last page is full; with 40 entries
		// and 10 rows, scroll stays within 0..30.
		scroll = Math.max(0, Math.min(scroll, Math.max(0, filtered.size() - visibleRows())));
	}

	private void editSelected() {
		if (!filtered.isEmpty()) {
			field_22787.method_1507(new PackActionEditorScreen(this, draft, filtered.get(selected)));
		}
	}

	void acceptImported(PackProfile imported, Path source) {
		// Takes ProfileManager.copy of the import as the new draft, puts only the source file name
		// in the status, and reruns setup at the current size so the fields reload.
		this.draft = ProfileManager.copy(imported);
		this.status = class_2561.method_43469("pack.keyflow.status.imported", source.getFileName().toString());
		method_25423(field_22787, field_22789, field_22790);
	}

	private void validateDraft() {
		List<String> errors = draft.validate();
		// Shows only the first error text, together with the total count.
		status = errors.isEmpty()
			? class_2561.method_43471("pack.keyflow.status.valid")
			: class_2561.method_43469("pack.keyflow.status.invalid", errors.size(), errors.get(0));
	}

	void exportAndApply() {
		try {
			// On success, draft is read back from the profile manager rather than kept. Any
			// exception leaves draft as it was and shows the exception's message.
			Path exported = KeyFlowClient.get().exportAndApplyProfile(draft);
			this.draft = KeyFlowClient.get().profiles().draft();
			this.status = class_2561.method_43469("pack.keyflow.status.exported", exported.getFileName().toString());
			this.method_25423(field_22787, field_22789, field_22790);
		} catch (Exception exception) {
			this.status = class_2561.method_43469("pack.keyflow.status.error", exception.getMessage());
		}
	}

	private void reloadProfile() {
		// The screen is rebuilt only when the reload reports no errors; otherwise draft and the
		// fields keep their unsaved edits.
		List<String> errors = KeyFlowClient.get().reloadProfile();
		if (errors.isEmpty()) {
			this.draft = KeyFlowClient.get().profiles().draft();
			this.status = class_2561.method_43471("pack.keyflow.status.reloaded");
			this.method_25423(field_22787, field_22789, field_22790);
		} else {
			this.status = class_2561.method_43469("pack.keyflow.status.error", errors.get(0));
		}
	}

	/**
	 * Package-level access to the current draft, which is a different object after an import,
	 * export or reload.
	 */
	PackProfile draft() {
		return draft;
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		renderKeyFlowBackground(graphics, mouseX, mouseY, partialTick);
		graphics.method_25294(0, 0, field_22789, field_22790, 0x32000000);
		UiTheme.panel(graphics, panelX, panelY, panelWidth, panelHeight, 5);
		graphics.method_51439(field_22793, field_22785, panelX + 14, panelY + 10, 0xFFF0F0F0, false);
		graphics.method_51439(field_22793, class_2561.method_43471("pack.keyflow.author_help"), panelX + 14, panelY + 24, 0xFF83868B, false);
		// Must match the layout arithmetic in method_25426, or the outlines drawn here drift from
		// the fields they frame.
		int available = panelWidth - 24;
		int gap = 6;
		int idWidth = Math.max(100, (available * 27) / 100);
		int versionWidth = Math.max(56, (available * 13) / 100);
		int nameWidth = available - idWidth - versionWidth - gap * 2;
		int left = panelX + 12;
		drawField(graphics, left, panelY + 50, idWidth, 20, profileId);
		drawField(graphics, left + idWidth + gap, panelY + 50, nameWidth, 20, displayName);
		drawField(graphics, left + idWidth + gap + nameWidth + gap, panelY + 50, versionWidth, 20, profileVersion);
		drawField(graphics, left, panelY + 78, available, 22, search);
		graphics.method_51439(field_22793, class_2561.method_43471("pack.keyflow.profile_id"), left + 2, panelY + 40, 0xFF83868B, false);
		graphics.method_51439(field_22793, class_2561.method_43471("pack.keyflow.display_name"), left + idWidth + gap + 2, panelY + 40, 0xFF83868B, false);
		graphics.method_51439(field_22793, class_2561.method_43471("pack.keyflow.version"), left + idWidth + gap + nameWidth + gap + 2, panelY + 40, 0xFF83868B, false);
		renderActionList(graphics, mouseX, mouseY);
		// The status is trimmed to the panel width minus 28 px.
		String statusText = field_22793.method_27523(status.getString(), panelWidth - 28);
		graphics.method_51433(field_22793, statusText, panelX + 14, panelY + panelHeight - 47, 0xFFB7B9BC, false);
		super.method_25394(graphics, mouseX, mouseY, partialTick);
	}

	private void drawField(class_332 graphics, int x, int y, int width, int height, class_342 field) {
		UiTheme.roundedOutline(graphics, x, y, width, height, 3, field != null && field.method_25370() ? UiTheme.ACCENT : 0x99525559, 0xCF17181A);
	}

	private void renderActionList(class_332 graphics, int mouseX, int mouseY) {
		if (filtered.isEmpty()) {
			// The empty-list message sits at least 10 px below listTop, otherwise halfway down the
			// list.
			graphics.method_27534(field_22793, class_2561.method_43471("screen.keyflow.no_results"), field_22789 / 2, listTop + Math.max(10, (listBottom - listTop) / 2), 0xFF83868B);
			return;
		}
		// Clips row drawing to the list rectangle until the matching call after the loop.
		graphics.method_44379(panelX + 12, listTop, panelX + panelWidth - 12, listBottom);
		// Fewer than visibleRows rows are drawn when the last page is short; scroll is clamped, so
		// this is never negative.
		int rows = Math.min(visibleRows(), filtered.size() - scroll);
		for (int visible = 0; visible < rows; visible++) {
			int index = scroll + visible;
			ActionEntry action = filtered.get(index);
			int y = listTop + visible * ROW_HEIGHT;
			// Hover stops 5 px before the scrollbar column and ignores the 2 px gap under each
			// row.
			boolean hovered = mouseX >= panelX + 12 && mouseX < panelX + panelWidth - 17 && mouseY >= y && mouseY < y + ROW_HEIGHT - 2;
			if (index == selected) {
				UiTheme.roundedOutline(graphics, panelX + 12, y, panelWidth - 29, ROW_HEIGHT - 2, 3, 0xA85C5F64, 0xD036383C);
				graphics.method_25294(panelX + 13, y + 5, panelX + 15, y + ROW_HEIGHT - 7, UiTheme.ACCENT);
			} else if (hovered) {
				UiTheme.roundedRect(graphics, panelX + 12, y, panelWidth - 29, ROW_HEIGHT - 2, 3, 0xA3292A2D);
			}
			String flags = flags(action);
			// Flags take at most half the panel; title and subtitle get the remaining width minus
			// 52 px, but never less than 80.
			int flagsWidth = Math.min(panelWidth / 2, field_22793.method_1727(flags));
			int textWidth = panelWidth - 52 - flagsWidth;
			graphics.method_51433(field_22793, field_22793.method_27523(action.title(), Math.max(80, textWidth)), panelX + 21, y + 4, 0xFFF0F0F0, false);
			String subtitle = action.modName() + " / " + action.category();
			graphics.method_51433(field_22793, field_22793.method_27523(subtitle, Math.max(80, textWidth)), panelX + 21, y + 15, 0xFFB7B9BC, false);
			// Red marks conflicts and grey marks the placeholder text returned by flags, so that
			// text must stay identical in both places.
			int flagColor = action.conflicted() ? 0xFFF08484 : flags.equals("No profile changes") ? 0xFF83868B : UiTheme.ACCENT_SOFT;
			graphics.method_51433(field_22793, flags, panelX + panelWidth - 22 - field_22793.method_1727(flags), y + 9, flagColor, false);
		}
		graphics.method_44380();
		renderScrollbar(graphics);
	}

	/**
	 * Builds a label, joined by two spaces, for each setting draft holds for the action, in a
	 * fixed order; e.g. an action that is featured and on the wheel gives Featured  Wheel.
	 */
	private String flags(ActionEntry action) {
		List<String> flags = new ArrayList<>();
		if (draft.featuredActions.contains(action.id())) {
			flags.add("Featured");
		}
		if (draft.hiddenActions.contains(action.id())) {
			flags.add("Hidden");
		}
		if (draft.protectedActions.contains(action.id())) {
			flags.add("Protected");
		}
		if (draft.wheelDefaults != null && draft.wheelDefaults.contains(action.id())) {
			flags.add("Wheel");
		}
		if (draft.iconOverrides != null && draft.iconOverrides.containsKey(action.id())) {
			flags.add("Icon");
		}
		String mode = draft.executionOverrides.get(action.id());
		if (mode != null) {
			// Any stored mode other than CLICK or PULSE is labelled Binding only.
			flags.add(switch (mode) {
				case "CLICK" -> "Run from palette";
				case "PULSE" -> "Hold briefly";
				default -> "Binding only";
			});
		}
		if (draft.recommendedBindings.containsKey(action.id())) {
			flags.add("Recommended key");
		}
		if (action.conflicted()) {
			flags.add("Conflict");
		}
		return flags.isEmpty() ? "No profile changes" : String.join("  ", flags);
	}

	private boolean hasScrollbar() {
		return filtered.size() > visibleRows();
	}

	private int scrollbarX() {
		return panelX + panelWidth - 17;
	}

	private int thumbHeight() {
		// Thumb height is the visible fraction of the track, at least 18 px; 296 px, 10 rows and
		// 40 entries give 74.
		return Math.max(18, (listBottom - listTop) * visibleRows() / filtered.size());
	}

	private int thumbY() {
		// Maps scroll 0..range onto the free track; with 222 px free and range 30, scroll 15 puts
		// the thumb 111 px below listTop.
		int range = Math.max(1, filtered.size() - visibleRows());
		return listTop + ((listBottom - listTop - thumbHeight()) * scroll / range);
	}

	private void renderScrollbar(class_332 graphics) {
		if (!hasScrollbar()) {
			return;
		}
		UiTheme.roundedRect(graphics, scrollbarX(), listTop, 2, listBottom - listTop, 1, 0x8054565B);
		UiTheme.roundedRect(graphics, scrollbarX() - 1, thumbY(), 4, thumbHeight(), 2, draggingScrollbar ? UiTheme.ACCENT : 0xD58A8D91);
	}

	@Override
	public boolean method_25402(double mouseX, double mouseY, int button) {
		// The hit zone is 12 px wide around the 2 px track; a left click there moves the thumb
		// under the cursor and starts dragging.
		if (button == 0 && hasScrollbar() && mouseX >= scrollbarX() - 5 && mouseX <= scrollbarX() + 7 && mouseY >= listTop && mouseY <= listBottom) {
			draggingScrollbar = true;
			updateScroll(mouseY);
			return true;
		}
		if (mouseX >= panelX + 12 && mouseX <= panelX + panelWidth - 17 && mouseY >= listTop && mouseY < listBottom) {
			// Works out the row under the cursor from its offset; the index check drops clicks
			// below the last entry.
			int row = (int) ((mouseY - listTop) / ROW_HEIGHT);
			int index = scroll + row;
			if (row >= 0 && row < visibleRows() && index < filtered.size()) {
				long now = class_156.method_658();
				// A second left click on the same row within 300 ms opens the editor
				if (lastClicked == index && now - lastClickTime <= 300 && button == 0) {
					editSelected();
				} else {
					selected = index;
				}
				// Any button records the click, so right and middle clicks also select the row.
				lastClicked = index;
				lastClickTime = now;
				return true;
			}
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
		// Centres the thumb on the cursor and scales its pixel offset to scroll; with 222 free px
		// and max 30, a cursor 148 px below listTop gives round((148-37)*30/222) = 15.
		int max = Math.max(0, filtered.size() - visibleRows());
		int pixels = Math.max(1, listBottom - listTop - thumbHeight());
		double relative = mouseY - listTop - thumbHeight() / 2.0;
		scroll = Math.max(0, Math.min(max, (int) Math.round((relative * max) / pixels)));
		// Pulls selected into the visible window so it stays on screen.
		selected = Math.max(scroll, Math.min(selected, scroll + visibleRows() - 1));
	}

	@Override
	public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
		// Each wheel notch moves two rows, down for negative scrollY, and the selection follows as
		// in updateScroll.
		scroll += scrollY < 0 ? 2 : scrollY > 0 ? -2 : 0;
		clampScroll();
		selected = Math.max(scroll, Math.min(selected, scroll + visibleRows() - 1));
		return true;
	}

    @Override
    public void method_25419() {
        // Returns to the screen given at construction.
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
