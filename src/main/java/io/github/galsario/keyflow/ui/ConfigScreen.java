/*
 * Builds a two-column settings panel in which each control changes one client setting and saves
 * the config spec at once. Toggles flip a boolean config value, relabel themselves and may run a
 * follow-up action. Cycle buttons step through enum values, and the remaining buttons open
 * sub-screens with this screen as their parent. A nested slider maps its position to the palette
 * scale. Layout shrinks padding, spacing and row height when the screen is small.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.client.ClientModEvents;
import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.config.AccentTheme;
import io.github.galsario.keyflow.config.KeyFlowConfig;
import io.github.galsario.keyflow.config.PalettePosition;
import io.github.galsario.keyflow.model.OpenView;

import java.time.Duration;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7919;

public final class ConfigScreen extends KeyFlowScreen {
    private final class_437 parent;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private boolean compactLayout;

    public ConfigScreen(class_437 parent) {
        super(class_2561.method_43471("screen.keyflow.config"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // Compact mode applies when either dimension is small (height under 330 or width under
        // 420). It tightens padding, gaps, row step and control height, and hides the subtitle.
        compactLayout = field_22790 < 330 || field_22789 < 420;
        panelWidth = Math.min(580, field_22789 - (compactLayout ? 8 : 20));
        panelHeight = Math.min(370, field_22790 - 8);
        panelX = (field_22789 - panelWidth) / 2;
        panelY = (field_22790 - panelHeight) / 2;
        int padding = compactLayout ? 8 : 16;
        int gap = compactLayout ? 4 : 8;
        // Two equal columns share the space between the paddings. For a 580-wide panel in normal
        // mode each is (580 − 32 − 8) / 2 = 270 pixels.
        int controlWidth = (panelWidth - padding * 2 - gap) / 2;
        int left = panelX + padding;
        int right = left + controlWidth + gap;
        int rowStep = compactLayout ? 17 : 23;
        int controlHeight = compactLayout ? 15 : 18;
        int y = panelY + (compactLayout ? 35 : 43);

        method_37063(new KeyFlowButton(left, y, controlWidth, controlHeight, openViewLabel(), button -> {
            // An unset open view counts as WHEEL, so the first press moves to WHEEL's next value.
            // The label is rebuilt from state after the change.
            OpenView current = KeyFlowClient.get().state().openView;
            KeyFlowClient.get().wheel().setOpenView((current == null ? OpenView.WHEEL : current).next());
            button.method_25355(openViewLabel());
        }).withTooltip(class_2561.method_43471("tooltip.config.keyflow.open_view")));
        method_37063(new KeyFlowButton(right, y, controlWidth, controlHeight, openBindLabel(),
            button -> field_22787.method_1507(new KeybindCaptureScreen(this, ClientModEvents.OPEN, false)))
            .withTooltip(class_2561.method_43471("tooltip.config.keyflow.open_bind")));

        y += rowStep;
        // These two toggles and usage ranking run markIndexDirty after saving.
        addToggle(left, y, controlWidth, controlHeight, "config.keyflow.vanilla", KeyFlowConfig.SHOW_VANILLA,
            KeyFlowClient.get()::markIndexDirty);
        addToggle(right, y, controlWidth, controlHeight, "config.keyflow.unknown", KeyFlowConfig.SHOW_UNKNOWN,
            KeyFlowClient.get()::markIndexDirty);

        y += rowStep;
        addToggle(left, y, controlWidth, controlHeight, "config.keyflow.animations", KeyFlowConfig.ANIMATIONS, null);
        addToggle(right, y, controlWidth, controlHeight, "config.keyflow.usage_ranking",
            KeyFlowConfig.USAGE_RANKING, KeyFlowClient.get()::markIndexDirty);

        y += rowStep;
        addToggle(left, y, controlWidth, controlHeight, "config.keyflow.conflict_warnings",
            KeyFlowConfig.CONFLICT_WARNINGS, null);
        addToggle(right, y, controlWidth, controlHeight, "config.keyflow.compact", KeyFlowConfig.COMPACT_MODE, null);

        y += rowStep;
        method_37063(new PaletteScaleSlider(left, y, controlWidth, controlHeight));
        method_37063(new KeyFlowButton(right, y, controlWidth, controlHeight, accentLabel(),
            button -> field_22787.method_1507(new AccentPickerScreen(this)))
            .withTooltip(class_2561.method_43471("tooltip.config.keyflow.accent")));

        y += rowStep;
        method_37063(new KeyFlowButton(left, y, controlWidth, controlHeight, positionLabel(), button -> {
            PalettePosition next = KeyFlowConfig.PALETTE_POSITION.get().next();
            KeyFlowConfig.PALETTE_POSITION.set(next);
            KeyFlowConfig.SPEC.save();
            button.method_25355(positionLabel());
        }).withTooltip(class_2561.method_43471("tooltip.config.keyflow.position")));

        method_37063(new KeyFlowButton(right, y, controlWidth, controlHeight,
            class_2561.method_43471("screen.keyflow.wheel_setup"),
            button -> KeyFlowClient.get().openWheelSetup(this, null))
            .withTooltip(class_2561.method_43471("tooltip.config.keyflow.wheel_setup")));

        y += rowStep;
        // The pack-author button spans both columns plus the gap between them, so this row holds
        // one control.
        method_37063(new KeyFlowButton(left, y, controlWidth * 2 + gap, controlHeight,
            class_2561.method_43471("button.keyflow.pack_author"),
            button -> field_22787.method_1507(new PackAuthorScreen(this)))
            .withTooltip(class_2561.method_43471("tooltip.config.keyflow.pack_author")));
        y += rowStep;
        addToggle(left, y, controlWidth, controlHeight, "config.keyflow.debug", KeyFlowConfig.DEBUG, null);
        method_37063(new KeyFlowButton(right, y, controlWidth, controlHeight,
            class_2561.method_43471("button.keyflow.review_conflicts"),
            button -> field_22787.method_1507(new ConflictScreen(this)))
            .withTooltip(class_2561.method_43471("tooltip.config.keyflow.review_conflicts")));

        int doneHeight = compactLayout ? 17 : 19;
        // Done sits centred near the panel bottom, 7 pixels above its edge, independent of the row
        // cursor.
        method_37063(new KeyFlowButton(field_22789 / 2 - 70, panelY + panelHeight - doneHeight - 7, 140, doneHeight,
            class_2561.method_43471("gui.done"), button -> method_25419(), true));
    }

    private void addToggle(int x, int y, int width, int height, String key, KeyFlowConfig.ConfigValue<Boolean> value,
                           Runnable after) {
        // The toggle writes the negated value, saves, and relabels from the stored value before
        // running the follow-up. The follow-up therefore sees the saved setting, and a null
        // follow-up is skipped.
        method_37063(new KeyFlowButton(x, y, width, height, label(key, value.get()), button -> {
            value.set(!value.get());
            KeyFlowConfig.SPEC.save();
            button.method_25355(label(key, value.get()));
            if (after != null) {
                after.run();
            }
        }).asToggle(value::get).withTooltip(class_2561.method_43471("tooltip." + key)));
    }

    private static class_2561 label(String key, boolean enabled) {
        return class_2561.method_43469(key,
            class_2561.method_43471(enabled ? "options.on" : "options.off"));
    }

    private static class_2561 openViewLabel() {
        OpenView view = KeyFlowClient.get().state().openView;
        return class_2561.method_43469("config.keyflow.open_view",
            class_2561.method_43471((view == null ? OpenView.WHEEL : view).translationKey()));
    }

    private static class_2561 positionLabel() {
        return class_2561.method_43469("config.keyflow.position",
            class_2561.method_43471(KeyFlowConfig.PALETTE_POSITION.get().translationKey()));
    }

    private static class_2561 openBindLabel() {
        return class_2561.method_43469("config.keyflow.open_bind", ClientModEvents.OPEN.method_16007());
    }

    private static class_2561 accentLabel() {
        AccentTheme theme = KeyFlowConfig.ACCENT_THEME.get();
        if (theme == AccentTheme.CUSTOM) {
            // A custom theme shows the stored RGB as six uppercase hex digits, formatted with
            // Locale.ROOT; for example, 0x3A7BFF is shown as #3A7BFF.
            String hex = String.format(Locale.ROOT, "#%06X", KeyFlowConfig.CUSTOM_ACCENT_RGB.get());
            return class_2561.method_43469("config.keyflow.accent", hex);
        }
        return class_2561.method_43469("config.keyflow.accent", class_2561.method_43471(theme.translationKey()));
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        renderKeyFlowBackground(graphics, mouseX, mouseY, partialTick);
        graphics.method_25294(0, 0, field_22789, field_22790, 0x32000000);
        UiTheme.panel(graphics, panelX, panelY, panelWidth, panelHeight, 5);
        graphics.method_27534(field_22793, field_22785, field_22789 / 2, panelY + 10, 0xFFF0F0F0);
        if (!compactLayout) {
            graphics.method_27534(field_22793, class_2561.method_43471("screen.keyflow.config_subtitle"),
                field_22789 / 2, panelY + 24, 0xFF83868B);
        }
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void method_25419() {
        // Saving here as well covers leaving the screen by either Done or method_25419.
        KeyFlowConfig.SPEC.save();
        field_22787.method_1507(parent);
    }

    /**
     * The slider label and saved value both come from scaleValue. Its constructor converts the
     * stored scale back into a slider position using the same 160 span.
     */
    private static final class PaletteScaleSlider extends KeyFlowSlider {
        private PaletteScaleSlider(int x, int y, int width, int height) {
            super(x, y, width, height, sliderValue(KeyFlowConfig.PALETTE_SCALE.get()));
            // The label is set once at construction, so the slider shows the current scale before
            // the user moves it.
            method_25346();
            method_47400(class_7919.method_47407(class_2561.method_43471("tooltip.config.keyflow.palette_scale")));
            // The tooltip is given a 500 ms duration through method_47402.
            method_47402(Duration.ofMillis(500));
        }

        @Override
        protected void method_25346() {
            method_25355(class_2561.method_43469("config.keyflow.palette_scale", scaleValue()));
        }

        @Override
        protected void method_25344() {
            // Every call stores the rounded scale and saves the spec.
            KeyFlowConfig.PALETTE_SCALE.set(scaleValue());
            KeyFlowConfig.SPEC.save();
        }

        // Maps the slider's 0..1 position onto a palette scale of 40..200.
        private int scaleValue() {
            return KeyFlowConfig.MIN_PALETTE_SCALE + (int) Math.round(field_22753 * 160.0);
        }

        private static double sliderValue(int scale) {
            // This is the inverse of scaleValue. A scale of MIN_PALETTE_SCALE + 80 maps to 0.5,
            // and values outside the range give positions outside 0..1.
            return (scale - KeyFlowConfig.MIN_PALETTE_SCALE) / 160.0;
        }
    }
}
