/*
 * Shows one action's details in a centred panel, with buttons to execute, rebind, add to the
 * wheel, favourite or go back, and four toggles that pick a per-action execution override. Init
 * re-reads the action from the client index and lays out every widget from the panel size. Render
 * draws text rows at fixed offsets in the space above those widgets. Changing a mode writes the
 * override into the shared client state, saves it, rebuilds the index and runs init again, so the
 * widgets reflect the refreshed action.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.model.ActionEntry;
import io.github.galsario.keyflow.model.ExecutionMode;
import io.github.galsario.keyflow.wheel.WheelModel;

import java.util.function.BooleanSupplier;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class DetailsScreen extends KeyFlowScreen {
	private final class_437 parent;
	/**
	 * Not final: replaced by the index's current copy on init, after a favourite toggle and after
	 * a mode change.
	 */
	private ActionEntry action;
	private int panelX, panelY, panelWidth, panelHeight;

	public DetailsScreen(class_437 parent, ActionEntry action) {
		super(class_2561.method_43471("screen.keyflow.details"));
		this.parent = parent;
		this.action = action;
	}

	@Override protected void method_25426() {
		// Looks the entry up again by id because it may have changed while another screen such as
		// the rebind screen was open; if the id is gone, the old copy is kept.
		ActionEntry current = KeyFlowClient.get().index().get(action.id());
		if (current != null) action = current;
		// Uses 70% of the screen width, clamped to 330–470 and then capped at the screen width
		// minus 16: at 854 wide, 597 clamps to 470; at 320 wide, 224 rises to 330 and then drops
		// to 304.
		panelWidth = Math.min(field_22789 - 16, Math.min(470, Math.max(330, (int) (field_22789 * .70f))));
		panelHeight = Math.min(field_22790 - 16, 240);
		panelX = (field_22789 - panelWidth) / 2;
		panelY = (field_22790 - panelHeight) / 2;

		int padding = 14;
		int gap = 4;
		int buttonY = panelY + panelHeight - 29;
		int available = panelWidth - padding * 2;
		int favoriteWidth = 34;
		int backWidth = 52;
		int wheelWidth = Math.max(62, available / 5);
		// The two main buttons share what is left after the fixed buttons and four gaps: with a
		// 470 panel, available is 442, wheel is 88, and (442-34-52-88-16)/2 gives 126, so the row
		// fills exactly.
		int mainWidth = (available - favoriteWidth - backWidth - wheelWidth - gap * 4) / 2;
		int x = panelX + padding;
		var execute = method_37063(new KeyFlowButton(x, buttonY, mainWidth, 20,
				class_2561.method_43471("button.keyflow.execute"), button -> { field_22787.method_1507(null); KeyFlowClient.get().execute(action); }, true));
		// Execute is disabled when the action is unavailable or its effective mode is BIND_ONLY.
		execute.field_22763 = action.available() && action.executionMode() != ExecutionMode.BIND_ONLY;
		x += mainWidth + gap;
		method_37063(new KeyFlowButton(x, buttonY, mainWidth, 20,
				class_2561.method_43471("button.keyflow.rebind"), button -> field_22787.method_1507(new RebindScreen(this, action))));
		x += mainWidth + gap;
		var wheelButton = method_37063(new KeyFlowButton(x, buttonY, wheelWidth, 20, wheelLabel(),
				button -> addOrOpenWheel(button))
				.withTooltip(class_2561.method_43471("tooltip.keyflow.wheel_action")));
		// Stays usable for an action already on the wheel, so the wheel setup can still be opened.
		wheelButton.field_22763 = KeyFlowClient.get().wheel().contains(action.id()) || WheelModel.canAssign(action);
		x += wheelWidth + gap;
		method_37063(new KeyFlowButton(x, buttonY, favoriteWidth, 20, class_2561.method_43470(action.favorite() ? "★" : "☆"),
						button -> {
							// Read again after toggling, so the star and the toggle state come
							// from the updated entry.
							KeyFlowClient.get().toggleFavorite(action); action = KeyFlowClient.get().index().get(action.id());
							button.method_25355(class_2561.method_43470(action.favorite() ? "★" : "☆"));
						  }).asToggle(() -> action.favorite()));
		x += favoriteWidth + gap;
		method_37063(new KeyFlowButton(x, buttonY, backWidth, 20, class_2561.method_43471("gui.back"), button -> method_25419()));

		int modeY = panelY + 153;
		int modeGap = 4;
		// Four equal toggles with three gaps: (442-12)/4 gives 107.
		int modeWidth = (available - modeGap * 3) / 4;
		// Without a mapping, or with a custom executor, all four toggles are shown but disabled.
		boolean modeEditable = action.mapping() != null && action.customExecutor() == null;
		// A null mode means default: setMode removes the override, and this toggle reads as
		// selected whenever the id has no override.
		var defaults = modeButton(panelX + padding, modeY, modeWidth, "detail.keyflow.mode_default", null,
				"tooltip.detail.keyflow.mode_default", () -> !KeyFlowClient.get().state().executionOverrides.containsKey(action.id()));
		var click = modeButton(panelX + padding + modeWidth + modeGap, modeY, modeWidth,
				"pack.keyflow.mode_click", "CLICK", "tooltip.detail.keyflow.mode_click", () -> hasOverride("CLICK"));
		var pulse = modeButton(panelX + padding + (modeWidth + modeGap) * 2, modeY, modeWidth,
				"pack.keyflow.mode_pulse", "PULSE", "tooltip.detail.keyflow.mode_pulse", () -> hasOverride("PULSE"));
		var bindOnly = modeButton(panelX + padding + (modeWidth + modeGap) * 3, modeY, modeWidth,
				"pack.keyflow.mode_bind_only", "BIND_ONLY", "tooltip.detail.keyflow.mode_bind_only", () -> hasOverride("BIND_ONLY"));
		defaults.field_22763 = modeEditable;
		click.field_22763 = modeEditable;
		pulse.field_22763 = modeEditable;
		bindOnly.field_22763 = modeEditable;
		method_37063(defaults);
		method_37063(click);
		method_37063(pulse);
		method_37063(bindOnly);
	}

	private class_2561 wheelLabel() {
		return class_2561.method_43471(KeyFlowClient.get().wheel().contains(action.id())
				? "wheel.keyflow.in_wheel" : "view.keyflow.wheel");
	}

	/**
	 * Opens the wheel setup when the action is already on the wheel. Otherwise it tries to add it:
	 * relabels on success, opens setup if the action is present or the wheel is full, or posts an
	 * unavailable message.
	 */
	private void addOrOpenWheel(KeyFlowButton button) {
		if (KeyFlowClient.get().wheel().contains(action.id())) {
			KeyFlowClient.get().openWheelSetup(this, action.id());
			return;
		}

		WheelModel.AddResult result = KeyFlowClient.get().wheel().add(action);
		switch (result) {
			case ADDED -> button.method_25355(class_2561.method_43471("wheel.keyflow.in_wheel"));
			case ALREADY_PRESENT, FULL -> KeyFlowClient.get().openWheelSetup(this, action.id());
			case NOT_EXECUTABLE -> {
				if (field_22787.field_1705 != null) {
					field_22787.field_1705.method_1758(class_2561.method_43471("message.keyflow.wheel_unavailable"), false);
				}
			}
			default -> {
			}
		}
	}

	private KeyFlowButton modeButton(int x, int y, int width, String labelKey, String mode,
			String tooltipKey, BooleanSupplier selected) {
		return new KeyFlowButton(x, y, width, 18, class_2561.method_43471(labelKey),
				button -> setMode(mode)).asToggle(selected).withTooltip(class_2561.method_43471(tooltipKey));
	}

	private boolean hasOverride(String mode) {
		// Calling equals on the given mode treats a missing override as not selected.
		return mode.equals(KeyFlowClient.get().state().executionOverrides.get(action.id()));
	}

	/**
	 * The override is saved and the index rebuilt before the action is read again, so the new
	 * effective mode is picked up; running init again then rebuilds the widgets.
	 */
	private void setMode(String mode) {
		if (mode == null) {
			KeyFlowClient.get().state().executionOverrides.remove(action.id());
		} else {
			KeyFlowClient.get().state().executionOverrides.put(action.id(), mode);
		}

		KeyFlowClient.get().markStateDirty();
		KeyFlowClient.get().saveState();
		KeyFlowClient.get().rebuildIndex();
		action = KeyFlowClient.get().index().get(action.id());
		method_25423(field_22787, field_22789, field_22790);
	}

	@Override public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
		renderKeyFlowBackground(graphics, mouseX, mouseY, delta);
		graphics.method_25294(0, 0, field_22789, field_22790, 0x32000000);
		UiTheme.panel(graphics, panelX, panelY, panelWidth, panelHeight, 5);
		int left = panelX + 16;
		int textWidth = panelWidth - 32;
		graphics.method_51439(field_22793, field_22785, left, panelY + 12, 0xFF83868B, false);
		graphics.method_51433(field_22793, field_22793.method_27523(action.title(), textWidth), left, panelY + 29, 0xFFF0F0F0, false);
		String source = action.modName() + " / " + action.category();
		graphics.method_51433(field_22793, field_22793.method_27523(source, textWidth), left, panelY + 43, 0xFFB7B9BC, false);

		// Info rows sit 18 apart from panelY+66; the bind-only help and the heading at panelY+140
		// stay above the mode toggles that init places at panelY+153.
		int infoY = panelY + 66;
		drawInfo(graphics, class_2561.method_43469("detail.keyflow.id", action.id()), infoY, 0xFFB7B9BC);
		String binding = action.bound() ? action.keyName()
				: class_2561.method_43471("marker.keyflow.unbound").getString();
		drawInfo(graphics, class_2561.method_43469("detail.keyflow.binding", binding),
				infoY + 18, action.bound() ? 0xFFB7B9BC : 0xFFF0C777);
		drawInfo(graphics, class_2561.method_43469("detail.keyflow.mode", action.executionMode().name()),
				infoY + 36, action.executionMode() == ExecutionMode.BIND_ONLY
						? 0xFFF0C777 : UiTheme.ACCENT_SOFT);
		if (action.executionMode() == ExecutionMode.BIND_ONLY) {
			String help = field_22793.method_27523(class_2561.method_43471("detail.keyflow.bind_only_help").getString(), textWidth - 4);
			graphics.method_51433(field_22793, help, left + 2, infoY + 57, 0xFFF08484, false);
		}
		graphics.method_51439(field_22793, class_2561.method_43471("detail.keyflow.behavior_override"), left, panelY + 140, 0xFFB7B9BC, false);

		super.method_25394(graphics, mouseX, mouseY, delta);
	}

	/**
	 * Draws a rounded box 17 high that starts 4 above the text y, with the text inset by 6 and
	 * trimmed to the box width minus 12.
	 */
	private void drawInfo(class_332 graphics, class_2561 value, int y, int color) {
		int x = panelX + 14;
		int width = panelWidth - 28;
		UiTheme.roundedRect(graphics, x, y - 4, width, 17, 3, 0xCF17181A);
		graphics.method_51433(field_22793, field_22793.method_27523(value.getString(), width - 12), x + 6, y, color, false);
	}

	@Override public void method_25419() { field_22787.method_1507(parent); }
	@Override public boolean method_25421() { return false; }
}
