/*
 * Shows a centred welcome panel with three stat cards and three buttons. The cards show the total,
 * unbound and conflicted entries of the client's index. The panel geometry is computed when the
 * buttons are laid out and read back on every draw, so drawing relies on that layout step having
 * run. Every exit path goes through markSeen, so the seen flag is persisted whichever way the
 * screen is left.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.client.KeyFlowClient;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_5481;

public final class OnboardingScreen extends KeyFlowScreen {
	/**
	 * Shared between button layout and drawing so that cards, text and buttons line up inside the
	 * same rectangle.
	 */
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;

	public OnboardingScreen() {
		super(class_2561.method_43471("screen.keyflow.onboarding"));
	}

	@Override
	protected void method_25426() {
		// The width is capped at 520 with a 10px margin on each side. For a 400-wide screen:
		// min(520, 380) = 380, and panelX = (400 - 380) / 2 = 10.
		this.panelWidth = Math.min(520, this.field_22789 - 20);
		this.panelHeight = Math.min(250, this.field_22790 - 16);
		this.panelX = (this.field_22789 - this.panelWidth) / 2;
		this.panelY = (this.field_22790 - this.panelHeight) / 2;
		int gap = 7;
		// Splits the inner width (16px padding on each side) into three columns with two gaps. For
		// a 520 panel: (520 - 32 - 14) / 3 = 158.
		int buttonWidth = (this.panelWidth - 32 - gap * 2) / 3;
		// Buttons sit 31px above the panel's bottom edge. Drawing recomputes the same value to
		// keep text clear of them.
		int buttonY = this.panelY + this.panelHeight - 31;
		this.method_37063(new KeyFlowButton(this.panelX + 16, buttonY, buttonWidth, 20, class_2561.method_43471("button.keyflow.open"), button -> {
			this.markSeen();
			KeyFlowClient.get().openPalette(null, "");
		}, true));
		this.method_37063(new KeyFlowButton(this.panelX + 16 + buttonWidth + gap, buttonY, buttonWidth, 20, class_2561.method_43471("button.keyflow.review_conflicts"), button -> {
			this.markSeen();
			this.field_22787.method_1507(new ConflictScreen(null));
		}));
		this.method_37063(new KeyFlowButton(this.panelX + 16 + (buttonWidth + gap) * 2, buttonY, buttonWidth, 20, class_2561.method_43471("button.keyflow.not_now"), button -> this.finish()));
	}

	@Override
	public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
		this.renderKeyFlowBackground(graphics, mouseX, mouseY, partialTick);
		// A translucent dark overlay over the background, drawn before the panel.
		graphics.method_25294(0, 0, this.field_22789, this.field_22790, 0x32000000);
		UiTheme.panel(graphics, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 5);
		graphics.method_51439(this.field_22793, class_2561.method_43471("screen.keyflow.welcome"), this.panelX + 16, this.panelY + 14, 0xFFF0F0F0, false);
		graphics.method_51439(this.field_22793, class_2561.method_43471("screen.keyflow.onboarding_subtitle"), this.panelX + 16, this.panelY + 30, 0xFFB7B9BC, false);

		// All three counts are recomputed from the index entries on every frame, so they track
		// live binding changes.
		int total = KeyFlowClient.get().index().entries().size();
		long unbound = KeyFlowClient.get().index().entries().stream().filter(action -> !action.bound()).count();
		long conflicts = KeyFlowClient.get().index().entries().stream().filter(action -> action.conflicted()).count();
		// Compact card layout when the panel is short
		boolean shortLayout = this.panelHeight < 210;
		int cardY = this.panelY + (shortLayout ? 45 : 57);
		int cardGap = 7;
		int cardWidth = (this.panelWidth - 32 - cardGap * 2) / 3;
		int cardHeight = shortLayout ? 40 : 55;
		this.drawStat(graphics, this.panelX + 16, cardY, cardWidth, class_2561.method_43470(String.valueOf(total)), class_2561.method_43471("screen.keyflow.onboarding_actions"), UiTheme.ACCENT_SOFT, cardHeight);
		this.drawStat(graphics, this.panelX + 16 + cardWidth + cardGap, cardY, cardWidth, class_2561.method_43470(String.valueOf(unbound)), class_2561.method_43471("screen.keyflow.onboarding_unbound"), 0xFFF0C777, cardHeight);
		this.drawStat(graphics, this.panelX + 16 + (cardWidth + cardGap) * 2, cardY, cardWidth, class_2561.method_43470(String.valueOf(conflicts)), class_2561.method_43471("screen.keyflow.onboarding_conflicts"), 0xFFF08484, cardHeight);

		int textY = cardY + cardHeight + (shortLayout ? 5 : 10);
		textY = this.drawCenteredWrapped(graphics, class_2561.method_43471("screen.keyflow.howto"), textY, 0xFFF0F0F0);
		textY = this.drawCenteredWrapped(graphics, class_2561.method_43471("screen.keyflow.onboarding_fast"), textY + 2, 0xFFB7B9BC);
		int buttonY = this.panelY + this.panelHeight - 31;
		// Only show the last line if it fits above the buttons
		if (textY + 11 < buttonY) {
			this.drawCenteredWrapped(graphics, class_2561.method_43471("screen.keyflow.safe"), textY + 3, 0xFF79D6B0);
		}

		super.method_25394(graphics, mouseX, mouseY, partialTick);
	}

	private void drawStat(class_332 graphics, int x, int y, int width, class_2561 value, class_2561 label, int valueColor, int height) {
		UiTheme.roundedOutline(graphics, x, y, width, height, 3, 0x80525559, 0xCF17181A);
		// The test against 40 matches the compact card height chosen in drawing, so the two
		// constants must change together.
		graphics.method_27534(this.field_22793, value, x + width / 2, y + (height == 40 ? 7 : 13), valueColor);
		graphics.method_27534(this.field_22793, label, x + width / 2, y + (height == 40 ? 23 : 32), 0xFF83868B);
	}

	private int drawCenteredWrapped(class_332 graphics, class_2561 text, int y, int color) {
		// Wraps to the panel's inner width and centres on the screen midpoint, which is also the
		// panel centre. Returns the y just below the last line, stepping 10px per line.
		for (class_5481 line : this.field_22793.method_1728(text, this.panelWidth - 32)) {
			graphics.method_35719(this.field_22793, line, this.field_22789 / 2, y, color);
			y += 10;
		}
		return y;
	}

	private void markSeen() {
		// The flag is marked dirty and saved immediately, so it persists even if the client closes
		// right away.
		KeyFlowClient.get().state().onboardingSeen = true;
		KeyFlowClient.get().markStateDirty();
		KeyFlowClient.get().saveState();
	}

	private void finish() {
		this.markSeen();
		// Setting the current screen to null closes this screen without opening another.
		this.field_22787.method_1507(null);
	}

	@Override
	public void method_25419() {
		// Closing the screen this way also records onboarding as seen.
		this.finish();
	}

	@Override
	public boolean method_25421() {
		return false;
	}
}
