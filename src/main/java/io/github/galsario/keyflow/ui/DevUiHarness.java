/*
 * Runs a one-time UI smoke test, only in the development environment. It initialises a set of
 * screens at 854x480, and a few at 320x240, and fails if any checked screen ends up with no child
 * elements. It then checks that the palette layout stays on screen for each position at four
 * sizes. It also checks that the wheel's slot lookup maps eight points around a centre to slots 0
 * to 7 in order. Any failure throws IllegalStateException; success logs one line.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.KeyFlow;
import io.github.galsario.keyflow.client.ClientModEvents;
import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.config.PalettePosition;
import io.github.galsario.keyflow.model.ActionEntry;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.class_437;

public final class DevUiHarness {
	/**
	 * Set before any check runs, so a failing run is not retried.
	 */
	private static boolean ran;

	private DevUiHarness() {}

	public static void run() {
		if (ran || !FabricLoader.getInstance().isDevelopmentEnvironment()) return;
		ran = true;

		class_310 minecraft = class_310.method_1551();
		PackAuthorScreen author = new PackAuthorScreen(null);
		List<class_437> screens = new ArrayList<>();
		screens.add(new ConfigScreen(null));
		screens.add(new AccentPickerScreen(null));
		screens.add(new PaletteScreen(null, ""));
		screens.add(new WheelSetupScreen(null, null));
		screens.add(author);
		// orElseThrow makes the harness fail when the index has no author entries.
		ActionEntry first = KeyFlowClient.get().index().authorEntries().stream().findFirst().orElseThrow();
		screens.add(new PackActionEditorScreen(author, author.draft(), first));
		screens.add(new PackWheelDefaultsScreen(author, author.draft()));
		screens.add(new PackProfileImportScreen(author));
		screens.add(new PackProfilePreviewScreen(author, author.draft()));

		for (class_437 screen : screens) smokeScreen(minecraft, screen, 854, 480);
		smokeScreen(minecraft, new ConfigScreen(null), 320, 240);
		smokeScreen(minecraft, new WheelSetupScreen(null, null), 320, 240);
		smokeScreen(minecraft, new PackWheelDefaultsScreen(author, author.draft()), 320, 240);
		// These three are only initialised and not checked for controls, so they fail only by
		// throwing.
		new WheelScreen(null).method_25423(minecraft, 854, 480);
		new PackBindingCaptureScreen(author, mapping -> {}).method_25423(minecraft, 854, 480);
		new KeybindCaptureScreen(null, ClientModEvents.OPEN, true).method_25423(minecraft, 854, 480);

		verifyLayout(854, 480);
		verifyLayout(1280, 720);
		verifyLayout(427, 240);
		verifyLayout(320, 240);
		verifyWheelGeometry();
		KeyFlow.LOGGER.info("KeyFlow dev UI harness passed: adaptive palette, wheel, compact config, authoring, editors, and binding capture initialized");
	}

	private static void smokeScreen(class_310 minecraft, class_437 screen, int width, int height) {
		screen.method_25423(minecraft, width, height);
		if (screen.method_25396().isEmpty()) {
			throw new IllegalStateException("KeyFlow UI smoke test created no controls for "
					+ screen.getClass().getSimpleName() + " at " + width + "x" + height);
		}
	}

	private static void verifyLayout(int width, int height) {
		for (PalettePosition position : PalettePosition.values()) {
			// Fails if the panel leaves the screen on any side or shows no rows.
			PaletteLayout layout = PaletteLayout.calculate(width, height, 100, false, position);
			if (layout.panelX() < 0 || layout.panelY() < 0
					|| layout.panelX() + layout.panelWidth() > width
					|| layout.panelY() + layout.panelHeight() > height
					|| layout.visibleRows() < 1) {
				throw new IllegalStateException("KeyFlow adaptive palette layout escaped screen bounds at "
						+ width + "x" + height);
			}
		}
	}

	private static void verifyWheelGeometry() {
		int center = 120;
		int distance = 80;
		// Eight points at distance 80 from the centre, clockwise on screen starting straight up;
		// 57 is about 80 divided by the square root of two, so the diagonal points sit at the same
		// distance.
		int[][] points = {
				{center, center - distance}, {center + 57, center - 57}, {center + distance, center},
				{center + 57, center + 57}, {center, center + distance}, {center - 57, center + 57},
				{center - distance, center}, {center - 57, center - 57}
		};

		for (int slot = 0; slot < points.length; slot++) {
			int actual = WheelRenderer.slotAt(points[slot][0], points[slot][1], center, center, 30, 8);
			if (actual != slot) {
				throw new IllegalStateException("KeyFlow wheel geometry mapped slot "
						+ slot + " to " + actual);
			}
		}
		// The exact centre must map to -1, meaning no slot.
		if (WheelRenderer.slotAt(center, center, center, center, 30, 8) != -1) {
			throw new IllegalStateException("KeyFlow wheel deadzone selected an action");
		}
	}
}
