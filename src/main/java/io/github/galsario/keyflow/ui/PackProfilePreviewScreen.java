/*
 * Shows a read-only summary of a draft pack profile before saving: validation errors, then each
 * recommended binding beside the binding its action has now, with conflicts flagged. The layout
 * step computes errors, recommendations and the flat list of display lines from the draft in that
 * order, since the lines are built from the first two, and disables saving while any validation
 * error exists. Save calls the parent's exportAndApply and switches back to it; Back returns
 * without saving. The scrollable line list and its scrollbar share the scroll field across
 * drawing, press, drag, release and wheel handling.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.model.ActionEntry;
import io.github.galsario.keyflow.profile.BindingCodec;
import io.github.galsario.keyflow.profile.PackProfile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_332;

final class PackProfilePreviewScreen extends KeyFlowScreen {
    private static final int ROW_HEIGHT = 20;

    private final PackAuthorScreen parent;
    /**
     * Read here for validation, recommended bindings and the summary counts.
     */
    private final PackProfile draft;
    private List<String> errors = List.of();
    private List<Recommendation> recommendations = List.of();
    /**
     * Flat rows built from errors and recommendations, one row each, including spacers.
     */
    private List<PreviewLine> lines = List.of();
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int listTop;
    private int listBottom;
    private int scroll;
    /**
     * Set by a left press on the scrollbar strip and cleared on left release; it also switches the
     * thumb to the accent colour.
     */
    private boolean draggingScrollbar;

    PackProfilePreviewScreen(PackAuthorScreen parent, PackProfile draft) {
        super(class_2561.method_43471("screen.keyflow.pack_preview"));
        this.parent = parent;
        this.draft = draft;
    }

    @Override
    protected void method_25426() {
        // Order matters: buildLines reads both errors and recommendations.
        errors = draft.validate();
        recommendations = buildRecommendations();
        lines = buildLines();

        // Width is 84% of the screen held between 350 and 660, then capped at screen width minus
        // 16.
        panelWidth = Math.min(field_22789 - 16, Math.min(660, Math.max(350, (int) (field_22789 * 0.84f))));
        panelHeight = Math.min(field_22790 - 16, Math.min(440, Math.max(200, (int) (field_22790 * 0.88f))));
        panelX = (field_22789 - panelWidth) / 2;
        panelY = (field_22790 - panelHeight) / 2;
        listTop = panelY + 58;
        listBottom = panelY + panelHeight - 42;
        clampScroll();

        int padding = 14;
        int gap = 6;
        // Two equal buttons share the padded width with one gap; a 350-wide panel gives (350 - 28
        // - 6) / 2 = 158.
        int buttonWidth = (panelWidth - padding * 2 - gap) / 2;
        int buttonY = panelY + panelHeight - 29;
        KeyFlowButton save = method_37063(new KeyFlowButton(
                        panelX + padding,
                        buttonY,
                        buttonWidth,
                        20,
                        class_2561.method_43471("pack.keyflow.save_use"),
                        button -> {
                            // Export and apply happen before switching back, so the parent is
                            // shown with the result.
                            parent.exportAndApply();
                            field_22787.method_1507(parent);
                        },
                        true)
                .withTooltip(class_2561.method_43471("tooltip.pack.keyflow.save_use")));
        // Saving is disabled while validation reports any error.
        save.field_22763 = errors.isEmpty();

        method_37063(new KeyFlowButton(
                panelX + padding + buttonWidth + gap,
                buttonY,
                buttonWidth,
                20,
                class_2561.method_43471("gui.back"),
                button -> method_25419()));
    }

    /**
     * Builds one Recommendation per entry in the draft's recommended bindings. Only actions with a
     * mapping count; each one's final binding is the draft's recommendation or, failing that, its
     * current encoded binding. A recommendation conflicts when its binding string occurs more than
     * once among all final bindings: if A is recommended "x" and unrecommended B is already "x", A
     * is flagged.
     */
    private List<Recommendation> buildRecommendations() {
        List<ActionEntry> actions = KeyFlowClient.get().index().authorEntries();
        Map<String, String> finalBindings = new HashMap<>();
        Map<String, String> currentBindings = new HashMap<>();
        for (ActionEntry action : actions) {
            if (action.mapping() == null) {
                continue;
            }
            String current = BindingCodec.encode(action.mapping());
            currentBindings.put(action.id(), current);
            // The final binding falls back to the current one, so unchanged actions can still
            // clash with recommended ones.
            finalBindings.put(action.id(), draft.recommendedBindings.getOrDefault(action.id(), current));
        }
        Map<String, Integer> counts = new HashMap<>();
        // Bindings ending in an unknown key are not counted, so several unbound actions never form
        // a conflict.
        finalBindings.values().stream()
                .filter(binding -> !binding.endsWith("+key.keyboard.unknown")
                        && !binding.endsWith("+unknown"))
                .forEach(binding -> counts.merge(binding, 1, Integer::sum));

        List<Recommendation> out = new ArrayList<>();
        // Iterates the draft's map, so ids with no mapped action still appear, shown as
        // Unavailable with their own binding counted only through other actions.
        draft.recommendedBindings.forEach((id, binding) -> out.add(new Recommendation(
                id,
                currentBindings.getOrDefault(id, "Unavailable"),
                binding,
                counts.getOrDefault(binding, 0) > 1)));
        // Sorted by id so the order does not depend on map iteration order.
        out.sort(Comparator.comparing(Recommendation::id));
        return List.copyOf(out);
    }

    /**
     * Builds the rows: an error heading with the error count, one bullet per error and a spacer,
     * only when errors exist; then the binding preview heading followed by a placeholder or one
     * current-to-recommended row per recommendation.
     */
    private List<PreviewLine> buildLines() {
        List<PreviewLine> out = new ArrayList<>();
        if (!errors.isEmpty()) {
            out.add(PreviewLine.heading(class_2561.method_43469(
                            "pack.keyflow.validation_errors",
                            errors.size())
                    .getString(), true));
            for (String error : errors) {
                out.add(PreviewLine.text("• " + error, true));
            }
            out.add(PreviewLine.spacer());
        }

        out.add(PreviewLine.heading(class_2561.method_43471("pack.keyflow.binding_preview").getString(), false));
        if (recommendations.isEmpty()) {
            out.add(PreviewLine.text(class_2561.method_43471("pack.keyflow.no_recommendations").getString(), false));
        } else {
            for (Recommendation recommendation : recommendations) {
                String change = BindingCodec.display(recommendation.current) + "  →  "
                        + BindingCodec.display(recommendation.recommended);
                out.add(PreviewLine.recommendation(recommendation.id, change, recommendation.conflict));
            }
        }
        return List.copyOf(out);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        renderKeyFlowBackground(graphics, mouseX, mouseY, partialTick);
        graphics.method_25294(0, 0, field_22789, field_22790, 0x32000000);

        UiTheme.panel(graphics, panelX, panelY, panelWidth, panelHeight, 5);
        graphics.method_51439(field_22793, field_22785, panelX + 14, panelY + 12, 0xFFF0F0F0, false);
        // Counts flagged recommendations for the summary line.
        int conflicts = (int) recommendations.stream().filter(Recommendation::conflict).count();
        class_2561 summary = class_2561.method_43469(
                "pack.keyflow.preview_summary",
                draft.featuredActions.size(),
                draft.aliases.size(),
                draft.hiddenActions.size(),
                draft.protectedActions.size(),
                draft.recommendedBindings.size(),
                conflicts);
        // The summary turns red while validation errors exist.
        int summaryColor = errors.isEmpty() ? 0xFFB7B9BC : 0xFFF08484;
        graphics.method_51433(
                field_22793,
                field_22793.method_27523(summary.getString(), panelWidth - 28),
                panelX + 14,
                panelY + 30,
                summaryColor,
                false);

        renderLines(graphics, mouseX, mouseY);
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    private void renderLines(class_332 graphics, int mouseX, int mouseY) {
        graphics.method_44379(panelX + 12, listTop, panelX + panelWidth - 12, listBottom);
        // Rows drawn are capped by the lines left after scroll.
        int count = Math.min(visibleRows(), lines.size() - scroll);
        int contentWidth = panelWidth - 44;
        // The id column takes 43% of the content width, at least 90 pixels; a 660-wide panel gives
        // content 616 and split 264.
        int split = Math.max(90, contentWidth * 43 / 100);
        for (int visible = 0; visible < count; visible++) {
            PreviewLine line = lines.get(scroll + visible);
            int y = listTop + visible * ROW_HEIGHT;
            // A spacer uses up a row but draws nothing.
            if (line.type == LineType.SPACER) {
                continue;
            }
            if (line.type == LineType.HEADING) {
                graphics.method_51433(
                        field_22793,
                        field_22793.method_27523(line.left, contentWidth),
                        panelX + 16,
                        y + 5,
                        line.conflict ? 0xFFF08484 : 0xFFB7B9BC,
                        false);
                // One-pixel rule just under the heading text.
                graphics.method_25294(panelX + 16, y + 17, panelX + panelWidth - 24, y + 18, 0x7054565B);
                continue;
            }

            if (line.type == LineType.RECOMMENDATION) {
                boolean hovered = mouseX >= panelX + 14
                        && mouseX < panelX + panelWidth - 20
                        && mouseY >= y
                        && mouseY < y + ROW_HEIGHT - 1;
                // Conflict rows are always tinted red; the hover fill only applies to rows without
                // a conflict.
                if (line.conflict) {
                    UiTheme.roundedRect(
                            graphics,
                            panelX + 14,
                            y,
                            panelWidth - 36,
                            ROW_HEIGHT - 2,
                            3,
                            0x70362125);
                } else if (hovered) {
                    UiTheme.roundedRect(
                            graphics,
                            panelX + 14,
                            y,
                            panelWidth - 36,
                            ROW_HEIGHT - 2,
                            3,
                            0xA3292A2D);
                }
                graphics.method_51433(
                        field_22793,
                        field_22793.method_27523(line.left, split - 10),
                        panelX + 20,
                        y + 5,
                        0xFFF0F0F0,
                        false);
                // The change text starts at the split and is red for conflicts, green otherwise.
                graphics.method_51433(
                        field_22793,
                        field_22793.method_27523(line.right, contentWidth - split),
                        panelX + 20 + split,
                        y + 5,
                        line.conflict ? 0xFFF08484 : 0xFF79D6B0,
                        false);
                continue;
            }

            // TEXT rows reach here; the conflict flag, set for error bullets, turns them red.
            graphics.method_51433(
                    field_22793,
                    field_22793.method_27523(line.left, contentWidth),
                    panelX + 20,
                    y + 5,
                    line.conflict ? 0xFFF08484 : 0xFF83868B,
                    false);
        }
        graphics.method_44380();
        renderScrollbar(graphics);
    }

    private int visibleRows() {
        // At least 1 so scroll limits and thumb size stay defined in a short list area.
        return Math.max(1, (listBottom - listTop) / ROW_HEIGHT);
    }

    private void clampScroll() {
        // Keeps scroll within 0 to lines minus visibleRows.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, lines.size() - visibleRows())));
    }

    private boolean hasScrollbar() {
        return lines.size() > visibleRows();
    }

    private int scrollbarX() {
        return panelX + panelWidth - 17;
    }

    private int thumbHeight() {
        // Thumb length scales with visible rows over total lines, at least 18 pixels.
        return Math.max(18, (listBottom - listTop) * visibleRows() / Math.max(1, lines.size()));
    }

    private int thumbY() {
        int range = Math.max(1, lines.size() - visibleRows());
        // Maps scroll 0..range linearly onto the free part of the track.
        return listTop + (listBottom - listTop - thumbHeight()) * scroll / range;
    }

    private void renderScrollbar(class_332 graphics) {
        if (!hasScrollbar()) {
            return;
        }
        UiTheme.roundedRect(
                graphics,
                scrollbarX(),
                listTop,
                2,
                listBottom - listTop,
                1,
                0x8054565B);
        UiTheme.roundedRect(
                graphics,
                scrollbarX() - 1,
                thumbY(),
                4,
                thumbHeight(),
                2,
                draggingScrollbar ? UiTheme.ACCENT : 0xD58A8D91);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the scrollbar reacts to presses here; rows cannot be selected.
        if (button == 0
                && hasScrollbar()
                && mouseX >= scrollbarX() - 5
                && mouseX <= scrollbarX() + 7
                && mouseY >= listTop
                && mouseY <= listBottom) {
            draggingScrollbar = true;
            updateScroll(mouseY);
            return true;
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

    /**
     * Same thumb-centring formula as the import list, with no selection to keep in view.
     */
    private void updateScroll(double mouseY) {
        int max = Math.max(0, lines.size() - visibleRows());
        int pixels = Math.max(1, listBottom - listTop - thumbHeight());
        double relative = mouseY - listTop - thumbHeight() / 2.0;
        scroll = Math.max(0, Math.min(max, (int) Math.round(relative * max / pixels)));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Two lines per wheel step; only the sign of scrollY counts.
        scroll += scrollY < 0 ? 2 : scrollY > 0 ? -2 : 0;
        clampScroll();
        return true;
    }

    @Override
    public void method_25419() {
        // Leaves without exporting; the Back button routes here too.
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Decides which branch in renderLines draws a row.
     */
    private enum LineType {
        HEADING,
        TEXT,
        RECOMMENDATION,
        SPACER
    }

    /**
     * The left field holds the heading or text or the action id, and right is used only by
     * recommendation rows; conflict also serves as the error flag for headings and text.
     */
    private record PreviewLine(
            LineType type,
            String left,
            String right,
            boolean conflict) {
        private static PreviewLine heading(String text, boolean error) {
            return new PreviewLine(LineType.HEADING, text, "", error);
        }

        private static PreviewLine text(String text, boolean error) {
            return new PreviewLine(LineType.TEXT, text, "", error);
        }

        private static PreviewLine recommendation(String id, String change, boolean conflict) {
            return new PreviewLine(LineType.RECOMMENDATION, id, change, conflict);
        }

        private static PreviewLine spacer() {
            return new PreviewLine(LineType.SPACER, "", "", false);
        }
    }

    private record Recommendation(String id, String current, String recommended, boolean conflict) {
    }
}
