/*
 * Builds a centered form where the user names a chat command and assigns it to one wheel slot.
 * Setup sizes the panel and prefills both text fields from the slot's current command, if it has
 * one. It attaches a suggestion popup to the command field only when the nested client objects
 * exist. The Save button is enabled only while the normalized command text is non-blank. Key,
 * click and scroll input goes to the suggestion popup first, then to Enter-to-save, then to the
 * superclass. Saving succeeds only when the command is valid and the wheel accepts it, and both
 * saving and cancelling return to the parent screen.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.wheel.WheelCommand;
import io.github.galsario.keyflow.wheel.WheelSlot;

import org.lwjgl.glfw.GLFW;

/** Small inline assignment form for one command slot. */
final class WheelCommandEditorScreen extends KeyFlowScreen {
    /**
     * Screen that is shown again after a successful save or a cancel.
     */
    private final net.minecraft.class_437 parent;
    /**
     * Zero-based slot index, passed unchanged to the wheel's slot lookup and to assignCommand.
     */
    private final int slot;

    private net.minecraft.class_342 nameField;
    private net.minecraft.class_342 commandField;
    private KeyFlowButton saveButton;
    private net.minecraft.class_4717 commandSuggestions;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;

    WheelCommandEditorScreen(net.minecraft.class_437 parent, int slot) {
        // The title shows slot + 1, so slot 0 appears as 1.
        super(net.minecraft.class_2561.method_43469("screen.keyflow.wheel_command", slot + 1));
        this.parent = parent;
        this.slot = slot;
    }

    @Override
    protected void method_25426() {
        // The panel is capped at 440x190 and keeps a 6px margin on each side of smaller windows.
        // For example, a window 300 wide gives a panel 288 wide at x 6.
        this.panelWidth = Math.min(this.field_22789 - 12, 440);
        this.panelHeight = Math.min(this.field_22790 - 12, 190);
        this.panelX = (this.field_22789 - this.panelWidth) / 2;
        this.panelY = (this.field_22790 - this.panelHeight) / 2;

        // existing is null when the slot holds no command, and both fields then start empty.
        WheelSlot current = KeyFlowClient.get().wheel().slot(slot);
        WheelCommand existing = current.command();

        this.nameField = field(this.panelY + 53, "wheel.keyflow.command_name");
        this.nameField.method_1880(48);
        this.nameField.method_47404(net.minecraft.class_2561.method_43471("wheel.keyflow.command_name_hint"));
        this.nameField.method_1852(existing == null ? "" : existing.name);

        this.commandField = field(this.panelY + 98, "wheel.keyflow.command_value");
        this.commandField.method_1880(257);
        this.commandField.method_47404(net.minecraft.class_2561.method_43471("wheel.keyflow.command_value_hint"));
        // Prefixes "/" to the stored command text when showing it.
        this.commandField.method_1852(existing == null ? "" : "/" + existing.command);
        // On every edit, the Save state is recomputed and any suggestion popup is refreshed. The
        // popup is null whenever it was never created.
        this.commandField.method_1863(value -> {
            updateSaveButton();
            if (this.commandSuggestions != null) this.commandSuggestions.method_23934();
        });

        // The popup is built only when field_1724 and its field_3944 are non-null. Otherwise
        // commandSuggestions stays null, and every render and input path skips it.
        if (this.field_22787.field_1724 != null && this.field_22787.field_1724.field_3944 != null) {
            this.commandSuggestions = new net.minecraft.class_4717(this.field_22787, this,
                    this.commandField, this.field_22793, true, false, 1, 6, true, 0xE0101112);
            this.commandSuggestions.method_23933(true);
            this.commandSuggestions.method_23934();
        }

        int gap = 6;
        // The two buttons share the panel width minus 16px of padding on each side and a 6px gap.
        // For example, panelWidth 440 gives buttonW (440-32-6)/2 = 201.
        int buttonW = (this.panelWidth - 32 - gap) / 2;
        // With a height of 19, the buttons end 10px above the bottom edge of the panel.
        int y = this.panelY + this.panelHeight - 29;
        method_37063(new KeyFlowButton(this.panelX + 16, y, buttonW, 19,
                net.minecraft.class_2561.method_43471("gui.cancel"), button -> method_25419()));
        this.saveButton = method_37063(new KeyFlowButton(this.panelX + 16 + buttonW + gap, y, buttonW, 19,
                net.minecraft.class_2561.method_43471("gui.save"), button -> save(), true));
        // Runs after saveButton is assigned, because updateSaveButton does nothing while the
        // button is still null.
        updateSaveButton();
        method_25395(this.commandField);
        this.commandField.method_25365(true);
    }

    /**
     * Creates a field inset 23px inside the panel and places it 5px below y. For the name field,
     * that puts the 14px field at panelY+58, inside the 24px outline that drawField draws from
     * panelY+48.
     */
    private net.minecraft.class_342 field(int y, String narration) {
        net.minecraft.class_342 field = new net.minecraft.class_342(this.field_22793,
                this.panelX + 23, y + 5, this.panelWidth - 46, 14,
                net.minecraft.class_2561.method_43471(narration));
        field.method_1858(false);
        field.method_1868(0xFFF0F0F0);
        field.method_1860(0xFF83868B);
        // Registers the field as a child so that it is rendered and receives input.
        method_37063(field);
        return field;
    }

    private void updateSaveButton() {
        if (this.saveButton != null) {
            // Enabled only when WheelCommand.normalizeCommand of the raw field text is non-blank.
            this.saveButton.field_22763 = !WheelCommand.normalizeCommand(this.commandField.method_1882()).isBlank();
        }
    }

    private void save() {
        // Built from the raw text of both fields. The screen stays open if the command is invalid
        // or if assignCommand returns false.
        WheelCommand command = new WheelCommand(this.nameField.method_1882(), this.commandField.method_1882());
        if (!command.valid() || !KeyFlowClient.get().wheel().assignCommand(this.slot, command)) return;
        this.field_22787.method_1507(this.parent);
    }

    @Override
    public void method_25394(net.minecraft.class_332 context, int mouseX, int mouseY, float delta) {
        renderKeyFlowBackground(context, mouseX, mouseY, delta);
        // Darkens the whole screen with translucent black before the panel is drawn.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0x32000000);
        UiTheme.panel(context, this.panelX, this.panelY, this.panelWidth, this.panelHeight, 5);
        context.method_27534(this.field_22793, this.field_22785,
                this.field_22789 / 2, this.panelY + 11, 0xFFF0F0F0);
        context.method_27534(this.field_22793,
                net.minecraft.class_2561.method_43471("wheel.keyflow.command_help"),
                this.field_22789 / 2, this.panelY + 27, 0xFFB7B9BC);

        drawField(context, this.nameField, this.panelY + 48, "wheel.keyflow.command_name");
        drawField(context, this.commandField, this.panelY + 93, "wheel.keyflow.command_value");
        // The superclass draws the child widgets over the panel. The popup is drawn last so that
        // it overlaps the fields and buttons.
        super.method_25394(context, mouseX, mouseY, delta);
        if (this.commandSuggestions != null) this.commandSuggestions.method_23923(context, mouseX, mouseY);
    }

    /**
     * The label sits 11px above the outline. The outline uses the accent color while the field is
     * focused.
     */
    private void drawField(net.minecraft.class_332 context, net.minecraft.class_342 field, int y, String label) {
        context.method_51439(this.field_22793,
                net.minecraft.class_2561.method_43471(label), this.panelX + 18, y - 11, 0xFFB7B9BC, false);
        UiTheme.roundedOutline(context, this.panelX + 18, y, this.panelWidth - 36, 24, 3,
                field.method_25370() ? UiTheme.ACCENT : 0x99252559, 0xCF17181A);
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // The popup consumes its keys first, so Enter can choose a suggestion instead of saving.
        if (this.commandSuggestions != null && this.commandSuggestions.method_23924(keyCode, scanCode, modifiers)) {
            return true;
        }
        // Enter saves only while Save is enabled. saveButton is always set by the time any key
        // arrives after setup.
        if (keyCode == GLFW.GLFW_KEY_ENTER && this.saveButton.field_22763) {
            save();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Clicks inside the popup are consumed before they reach the widgets underneath.
        if (this.commandSuggestions != null
                && this.commandSuggestions.method_23922(mouseX, mouseY, button)) return true;
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amountX, double amountY) {
        // Only the vertical scroll amount is forwarded to the popup.
        if (this.commandSuggestions != null && this.commandSuggestions.method_23921(amountY)) return true;
        return super.method_25401(mouseX, mouseY, amountX, amountY);
    }

    @Override
    public void method_25419() {
        // Returns to the parent without saving. The Cancel button routes here too.
        this.field_22787.method_1507(this.parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
