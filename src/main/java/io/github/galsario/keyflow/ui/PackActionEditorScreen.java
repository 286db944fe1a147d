/*
 * Edits the settings of one action inside a pack profile draft, writing each change straight into
 * the draft's maps and lists under the action's id. method_25426 computes the panel geometry,
 * stores it in fields and adds the widgets; method_25394 and drawFieldGroup reuse those fields to
 * draw labels and outlines at matching offsets, so the two layouts must change together. Text
 * fields write through change listeners, toggle and mode buttons change the draft when pressed and
 * read it back to show their state, and the binding button opens a capture screen whose callback
 * stores or removes the binding. method_25419 switches back to the parent screen.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.model.ActionEntry;
import io.github.galsario.keyflow.model.ExecutionMode;
import io.github.galsario.keyflow.profile.BindingCodec;
import io.github.galsario.keyflow.profile.PackProfile;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_7919;

public final class PackActionEditorScreen extends KeyFlowScreen {
    private final class_437 parent;
    /**
     * Shared with the caller and changed in place; every write in this class is keyed by
     * action.id().
     */
    private final PackProfile draft;
    private final ActionEntry action;
    private class_342 aliases;
    private class_342 displayName;
    private class_342 modOwner;
    private class_342 icon;
    /**
     * Geometry fields stay zero until method_25426 runs; the draw methods depend on them.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int leftX;
    private int rightX;
    private int columnWidth;
    private int contentY;

    public PackActionEditorScreen(class_437 parent, PackProfile draft, ActionEntry action) {
        super(class_2561.method_43471("screen.keyflow.pack_action"));
        this.parent = parent;
        this.draft = draft;
        this.action = action;
    }

    @Override
    protected void method_25426() {
        // The panel is capped at 640x410 and centred with at least 8 px margin; for a width of
        // 1000 it is 640 wide at panelX 180, and columnWidth is (640 - 32 - 18) / 2 = 295.
        panelWidth = Math.min(field_22789 - 16, 640);
        panelHeight = Math.min(field_22790 - 16, 410);
        panelX = (field_22789 - panelWidth) / 2;
        panelY = (field_22790 - panelHeight) / 2;
        int padding = 16;
        int gap = 18;
        columnWidth = (panelWidth - padding * 2 - gap) / 2;
        leftX = panelX + padding;
        rightX = leftX + columnWidth + gap;
        contentY = panelY + 62;
        // Each field sits 12 px below the group label that method_25394 draws at contentY plus 0,
        // 50, 100 and 150, so these offsets must track those.
        displayName = createField(leftX, contentY + 12, columnWidth, "pack.keyflow.display_override",
                "tooltip.pack.keyflow.display_override");
        aliases = createField(leftX, contentY + 62, columnWidth, "pack.keyflow.aliases", "tooltip.pack.keyflow.aliases");
        modOwner = createField(leftX, contentY + 112, columnWidth, "pack.keyflow.mod_owner",
                "tooltip.pack.keyflow.mod_owner");
        icon = createField(leftX, contentY + 162, columnWidth, "pack.keyflow.icon_override",
                "tooltip.pack.keyflow.icon_override");
        // Length limits are set before the stored values are loaded into the fields.
        aliases.method_1880(512);
        displayName.method_1880(128);
        modOwner.method_1880(64);
        icon.method_1880(256);
        // Aliases are joined with ", " so that setAliases can split the text back into the same
        // list; an action with no entry shows an empty field.
        aliases.method_1852(String.join(", ", draft.aliases.getOrDefault(action.id(), List.of())));
        displayName.method_1852(draft.displayNameOverrides.getOrDefault(action.id(), ""));
        modOwner.method_1852(draft.modIdOverrides.getOrDefault(action.id(), ""));
        icon.method_1852(draft.iconOverrides.getOrDefault(action.id(), ""));
        aliases.method_1863(this::setAliases);
        // The display name is passed untrimmed, while mod owner and icon are trimmed first; in all
        // three a blank value removes the entry.
        displayName.method_1863(value -> setOrRemove(draft.displayNameOverrides, value));
        modOwner.method_1863(value -> setOrRemove(draft.modIdOverrides, value.trim()));
        icon.method_1863(value -> setOrRemove(draft.iconOverrides, value.trim()));

        int toggleGap = 5;
        // Three buttons share one column with 5 px gaps; a 295 px column gives (295 - 10) / 3 = 95
        // px buttons at rightX, rightX + 100 and rightX + 200.
        int toggleWidth = (columnWidth - toggleGap * 2) / 3;
        method_37063(toggleButton(rightX, contentY + 12, toggleWidth, "pack.keyflow.featured_short",
                draft.featuredActions, "tooltip.pack.keyflow.featured"));
        method_37063(toggleButton(rightX + toggleWidth + toggleGap, contentY + 12, toggleWidth,
                "pack.keyflow.hidden_short", draft.hiddenActions, "tooltip.pack.keyflow.hidden"));
        method_37063(toggleButton(rightX + (toggleWidth + toggleGap) * 2, contentY + 12, toggleWidth,
                "pack.keyflow.protected_short", draft.protectedActions, "tooltip.pack.keyflow.protected"));

        int modeY = contentY + 76;
        KeyFlowButton click = modeButton(rightX, modeY, toggleWidth, "pack.keyflow.mode_click", "CLICK",
                "tooltip.pack.keyflow.mode_click");
        KeyFlowButton pulse = modeButton(rightX + toggleWidth + toggleGap, modeY, toggleWidth,
                "pack.keyflow.mode_pulse", "PULSE", "tooltip.pack.keyflow.mode_pulse");
        KeyFlowButton bindOnly = modeButton(rightX + (toggleWidth + toggleGap) * 2, modeY, toggleWidth,
                "pack.keyflow.mode_bind_only", "BIND_ONLY", "tooltip.pack.keyflow.mode_bind_only");
        // Modes can be changed only for an action that has a mapping and no custom executor;
        // disabled buttons still show effectiveMode as their toggle state.
        boolean modeEditable = action.mapping() != null && action.customExecutor() == null;
        click.field_22763 = modeEditable;
        pulse.field_22763 = modeEditable;
        bindOnly.field_22763 = modeEditable;
        method_37063(click);
        method_37063(pulse);
        method_37063(bindOnly);

        // The label comes from bindingLabel when the button is built, so it reflects the binding
        // as it was at that moment.
        KeyFlowButton binding = new KeyFlowButton(
                rightX, contentY + 124, columnWidth, 20, bindingLabel(),
                button -> field_22787.method_1507(new PackBindingCaptureScreen(this, encoded -> {
                    // A null result from the capture screen deletes the recommended binding; any
                    // other value is stored as the encoded binding.
                    if (encoded == null) draft.recommendedBindings.remove(action.id());
                    else draft.recommendedBindings.put(action.id(), encoded);
                }))
        ).withTooltip(class_2561.method_43471("tooltip.pack.keyflow.recommended_binding"));
        // Recommending a binding needs a mapping, but unlike the mode buttons a custom executor
        // does not block it.
        binding.field_22763 = action.mapping() != null;
        method_37063(binding);

        // The bottom row sits 30 px above the panel's lower edge, under the 20 px buttons.
        int bottomY = panelY + panelHeight - 30;
        method_37063(new KeyFlowButton(leftX, bottomY, columnWidth, 20,
                class_2561.method_43471("pack.keyflow.clear_overrides"), button -> clearOverrides())
                .withTooltip(class_2561.method_43471("tooltip.pack.keyflow.clear_overrides")));
        method_37063(new KeyFlowButton(rightX, bottomY, columnWidth, 20, class_2561.method_43471("gui.done"),
                button -> method_25419(), true));
    }

    /**
     * The field is inset 7 px on each side and 4 px from the top, so it sits inside the 20 px
     * outline that drawFieldGroup draws at the same y.
     */
    private class_342 createField(int x, int y, int width, String narrationKey, String tooltipKey) {
        class_342 field = new class_342(field_22793, x + 7, y + 4, width - 14, 14,
                class_2561.method_43471(narrationKey));
        field.method_1858(false);
        field.method_1868(0xFFF0F0F0);
        field.method_1860(0xFF83868B);
        field.method_47400(class_7919.method_47407(class_2561.method_43471(tooltipKey)));
        field.method_47402(Duration.ofMillis(500L));
        return method_37063(field);
    }

    /**
     * Pressing adds or removes the action id in the given list; the toggle state is read live from
     * that list on every query.
     */
    private KeyFlowButton toggleButton(int x, int y, int width, String labelKey, List<String> values, String tooltipKey) {
        return new KeyFlowButton(x, y, width, 20, class_2561.method_43471(labelKey), button -> toggle(values))
                .asToggle(() -> values.contains(action.id()))
                .withTooltip(class_2561.method_43471(tooltipKey));
    }

    /**
     * The chosen mode is always written, even when it equals fallbackMode, so it stays an explicit
     * override until clearOverrides removes it.
     */
    private KeyFlowButton modeButton(int x, int y, int width, String labelKey, String mode, String tooltipKey) {
        return new KeyFlowButton(x, y, width, 20, class_2561.method_43471(labelKey),
                button -> draft.executionOverrides.put(action.id(), mode))
                .asToggle(() -> effectiveMode().equals(mode))
                .withTooltip(class_2561.method_43471(tooltipKey));
    }

    private void setAliases(String value) {
        // Splits on commas, trims, drops blanks and duplicates while keeping first-seen order; "a,
        // b,,a " becomes [a, b], and text with no aliases removes the entry entirely.
        List<String> parsed = Arrays.stream(value.split(",")).map(String::trim).filter(alias -> !alias.isBlank()).distinct().toList();
        if (parsed.isEmpty()) draft.aliases.remove(action.id());
        else draft.aliases.put(action.id(), parsed);
    }

    private void setOrRemove(Map<String, String> map, String value) {
        // Only whitespace-only or empty text removes the entry; other text is stored as given, so
        // any trimming must happen before this call.
        if (value.isBlank()) map.remove(action.id());
        else map.put(action.id(), value);
    }

    private void toggle(List<String> list) {
        // List.remove returns false when the id is absent, and in that case the id is appended.
        if (!list.remove(action.id())) list.add(action.id());
    }

    /**
     * Any mode other than PULSE or BIND_ONLY, including null, falls back to "CLICK".
     */
    private String fallbackMode() {
        ExecutionMode mode = action.executionMode();
        return mode == ExecutionMode.PULSE ? "PULSE" : mode == ExecutionMode.BIND_ONLY ? "BIND_ONLY" : "CLICK";
    }

    private String effectiveMode() {
        // A stored override takes priority over the action's own mode.
        return draft.executionOverrides.getOrDefault(action.id(), fallbackMode());
    }

    private class_2561 bindingLabel() {
        // When no binding is recommended, BindingCodec.display receives null.
        return class_2561.method_43469("pack.keyflow.recommended_binding",
                BindingCodec.display(draft.recommendedBindings.get(action.id())));
    }

    /**
     * Drops every per-action entry this screen can set, then calls method_25423 with the current
     * client and size.
     */
    private void clearOverrides() {
        draft.featuredActions.remove(action.id());
        draft.hiddenActions.remove(action.id());
        draft.protectedActions.remove(action.id());
        draft.aliases.remove(action.id());
        draft.displayNameOverrides.remove(action.id());
        draft.modIdOverrides.remove(action.id());
        draft.iconOverrides.remove(action.id());
        draft.executionOverrides.remove(action.id());
        draft.recommendedBindings.remove(action.id());
        // Wheel slots that hold this action become "" instead of being removed, so the other slots
        // keep their positions; a null wheelDefaults is skipped.
        if (draft.wheelDefaults != null) draft.wheelDefaults.replaceAll(id -> action.id().equals(id) ? "" : id);
        method_25423(field_22787, field_22789, field_22790);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        renderKeyFlowBackground(graphics, mouseX, mouseY, partialTick);
        // Dims everything behind the panel with a translucent black fill.
        graphics.method_25294(0, 0, field_22789, field_22790, 0x32000000);
        UiTheme.panel(graphics, panelX, panelY, panelWidth, panelHeight, 5);
        graphics.method_51439(field_22793, field_22785, panelX + 16, panelY + 11, 0xFFF0F0F0, false);
        // Title and id lines are trimmed to panelWidth - 32, leaving the same 16 px padding on
        // both sides that the content columns use.
        graphics.method_51433(field_22793, field_22793.method_27523(action.title(), panelWidth - 32),
                panelX + 16, panelY + 27, 0xFFB7B9BC, false);
        graphics.method_51433(field_22793, field_22793.method_27523(action.modName() + " / " + action.id(), panelWidth - 32),
                panelX + 16, panelY + 40, 0xFF83868B, false);
        drawFieldGroup(graphics, leftX, contentY, "pack.keyflow.display_override",
                "pack.keyflow.display_override_help", displayName);
        drawFieldGroup(graphics, leftX, contentY + 50, "pack.keyflow.aliases",
                "pack.keyflow.aliases_help", aliases);
        drawFieldGroup(graphics, leftX, contentY + 100, "pack.keyflow.mod_owner",
                "pack.keyflow.mod_owner_help", modOwner);
        drawFieldGroup(graphics, leftX, contentY + 150, "pack.keyflow.icon_override",
                "pack.keyflow.icon_override_help", icon);
        graphics.method_51439(field_22793, class_2561.method_43471("pack.keyflow.visibility_heading"), rightX, contentY,
                0xFFB7B9BC, false);
        graphics.method_51439(field_22793, class_2561.method_43471("pack.keyflow.execution_heading"), rightX, contentY + 54,
                0xFFB7B9BC, false);
        graphics.method_51439(field_22793, class_2561.method_43471("pack.keyflow.execution_help"), rightX, contentY + 98,
                0xFF83868B, false);
        graphics.method_51439(field_22793, class_2561.method_43471("pack.keyflow.binding_heading"), rightX, contentY + 112,
                0xFFB7B9BC, false);
        // The panel and labels are drawn before the super call, so they sit underneath whatever
        // super draws.
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    private void drawFieldGroup(class_332 graphics, int x, int y, String labelKey, String helpKey, class_342 field) {
        graphics.method_51439(field_22793, class_2561.method_43471(labelKey), x, y, 0xFFB7B9BC, false);
        // The outline uses the accent colour only when the field exists and its method_25370 is
        // true; the null check covers draws before method_25426 has created the fields.
        UiTheme.roundedOutline(graphics, x, y + 12, columnWidth, 20, 3,
                field != null && field.method_25370() ? UiTheme.ACCENT : 0x99525559, 0xCF17181A);
        graphics.method_51439(field_22793, class_2561.method_43471(helpKey), x + 2, y + 35, 0xFF83868B, false);
    }

    @Override
    public void method_25419() {
        // Edits were already written into the shared draft as they happened, so switching to the
        // parent needs no further step.
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
