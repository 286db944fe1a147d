/*
 * Presents a plan from RecommendationPrompt as a summary: the pack name, the item count, intro
 * text and a preview of at most three binding changes. Three equal buttons apply every item, open
 * RecommendationReviewScreen for a per-item choice, or keep the current controls, which records a
 * dismissal. method_25419 also keeps controls, so leaving this screen dismisses the plan too. The
 * review screen gets this screen as its back target and parent as where to go after applying.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.profile.BindingCodec;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5481;

final class RecommendedBindingsScreen extends KeyFlowScreen {
    private final class_437 parent;
    private final RecommendationPrompt.RecommendationPlan plan;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private class_2561 status = class_2561.method_43473();

    RecommendedBindingsScreen(class_437 parent, RecommendationPrompt.RecommendationPlan plan) {
        super(class_2561.method_43471("screen.keyflow.recommendations"));
        this.parent = parent;
        this.plan = plan;
    }

    @Override
    protected void method_25426() {
        panelWidth = Math.min(520, field_22789 - 20);
        panelHeight = Math.min(250, field_22790 - 16);
        panelX = (field_22789 - panelWidth) / 2;
        panelY = (field_22790 - panelHeight) / 2;
        int gap = 7;
        // The three buttons share the width left after 16 px margins and two 7 px gaps: panelWidth
        // 520 gives (520 − 46) / 3 = 158, placing them at offsets 16, 181 and 346, so the last
        // ends 16 px from the right edge.
        int buttonWidth = (panelWidth - 32 - gap * 2) / 3;
        int buttonY = panelY + panelHeight - 31;
        method_37063(new KeyFlowButton(panelX + 16, buttonY, buttonWidth, 20,
                class_2561.method_43471("button.keyflow.recommendations_apply_all"),
                button -> applyAll(),
                true).withTooltip(class_2561.method_43471("tooltip.keyflow.recommendations_apply_all")));
        method_37063(new KeyFlowButton(panelX + 16 + buttonWidth + gap, buttonY, buttonWidth, 20,
                class_2561.method_43471("button.keyflow.recommendations_review"),
                button -> field_22787.method_1507(
                        new RecommendationReviewScreen(this, parent, plan)))
                .withTooltip(class_2561.method_43471("tooltip.keyflow.recommendations_review")));
        method_37063(new KeyFlowButton(panelX + 16 + (buttonWidth + gap) * 2, buttonY, buttonWidth, 20,
                class_2561.method_43471("button.keyflow.recommendations_keep"), button -> keepControls())
                .withTooltip(class_2561.method_43471("tooltip.keyflow.recommendations_keep")));
    }

    private void applyAll() {
        try {
            // On a RuntimeException the status line shows the failure and this screen stays open.
            RecommendationPrompt.apply(plan, plan.items());
            field_22787.method_1507(parent);
        } catch (RuntimeException error) {
            status = class_2561.method_43471("message.keyflow.recommendations_failed");
        }
    }

    private void keepControls() {
        RecommendationPrompt.dismiss(plan);
        field_22787.method_1507(parent);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        renderKeyFlowBackground(graphics, mouseX, mouseY, delta);
        graphics.method_25294(0, 0, field_22789, field_22790, 0x32000000);
        UiTheme.panel(graphics, panelX, panelY, panelWidth, panelHeight, 5);
        graphics.method_51439(field_22793, field_22785, panelX + 16, panelY + 14, 0xFFF0F0F0, false);
        class_2561 pack = class_2561.method_43469("screen.keyflow.recommendations_pack", plan.packName());
        graphics.method_51433(field_22793, field_22793.method_27523(pack.getString(), panelWidth - 32),
                panelX + 16, panelY + 30, 0xFFB7B9BC, false);
        // Each drawCenteredWrapped returns the y just below its last line, so the three blocks
        // stack with 5 and 4 px gaps however they wrap.
        int textY = panelY + 57;
        textY = drawCenteredWrapped(graphics,
                class_2561.method_43469("screen.keyflow.recommendations_count", plan.items().size()),
                textY, 0xFFF0F0F0);
        textY = drawCenteredWrapped(graphics,
                class_2561.method_43471("screen.keyflow.recommendations_intro"),
                textY + 5, 0xFFB7B9BC);
        textY = drawCenteredWrapped(graphics,
                class_2561.method_43471("screen.keyflow.recommendations_safe"),
                textY + 4, 0xFF79D6B0);

        int previewY = textY + 8;
        int previewBottom = panelY + panelHeight - 39;
        // Preview rows are 14 px apart; shown is the smallest of 3, the item count and the rows
        // that fit above previewBottom. For example, previewY at panelY + 114 with previewBottom
        // at panelY + 211 fits 6 rows, so 3 are drawn.
        int shown = Math.min(Math.min(3, plan.items().size()), Math.max(0, (previewBottom - previewY) / 14));
        for (int i = 0; i < shown; i++) {
            var item = plan.items().get(i);
            String line = item.action().title() + ":  "
                    + BindingCodec.display(item.current())
                    + "  ->  "
                    + BindingCodec.display(item.recommended());
            graphics.method_51433(field_22793, field_22793.method_27523(line, panelWidth - 40),
                    panelX + 20, previewY + i * 14, 0xFF83868B, false);
        }
        // The "more" line counts the items not previewed, and is drawn only if another 9 px still
        // fit above previewBottom.
        if (plan.items().size() > shown && previewY + shown * 14 <= previewBottom - 9) {
            graphics.method_51439(field_22793, class_2561.method_43469("screen.keyflow.recommendations_more",
                            plan.items().size() - shown), panelX + 20, previewY + shown * 14,
                    0xFF83868B, false);
        }
        if (!status.getString().isBlank()) {
            graphics.method_27534(field_22793, status,
                    field_22789 / 2, panelY + panelHeight - 45, 0xFFF08484);
        }
        super.method_25394(graphics, mouseX, mouseY, delta);
    }

    /**
     * Wraps text to panelWidth − 32 and centres each line at 10 px spacing, returning the y after
     * the last line; if the text yields no lines, y comes back unchanged.
     */
    private int drawCenteredWrapped(class_332 graphics, class_2561 text, int y, int color) {
        for (class_5481 line : field_22793.method_1728(text, panelWidth - 32)) {
            graphics.method_35719(field_22793, line, field_22789 / 2, y, color);
            y += 10;
        }
        return y;
    }

    @Override
    public void method_25419() { keepControls(); }

    @Override
    public boolean method_25421() { return false; }
}
