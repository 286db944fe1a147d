/*
 * Draws a radial selection wheel of N slots, plus the hub disc and pointer hit-testing that use
 * the same layout. Slot 0 is centered at the top, and indices increase clockwise on screen. render
 * scales everything about the center according to an eased presentation value. It then writes
 * every slot's glow, gradient sector, inner arc and edges into one vertex batch and draws that
 * batch once. After restoring the render state, it draws each slot's swatch and label at 70% of
 * the radius. All geometry comes from polarVertex, and each polar quad is emitted as six vertices,
 * which makes two triangles. Trimmed labels are cached per text and width in a static map that is
 * guarded by a lock.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.model.ActionEntry;
import io.github.galsario.keyflow.wheel.WheelSlot;

import java.util.List;

/**
 * Pure drawing helper that builds the wheel from adjacent annular sectors.
 */
final class WheelRenderer {
    /**
     * Unicode ellipsis appended to labels that are too wide.
     */
    private static final String ELLIPSIS = "\u2026";
    /**
     * Maps label text to an array of 257 results, indexed by maximum width. Entries are only ever
     * added, never removed.
     */
    private static final java.util.Map<String, String[]> TRIMMED_LABELS = new java.util.HashMap<>();

    private WheelRenderer() {}

    static void render(net.minecraft.class_332 context, net.minecraft.class_327 textRenderer,
                       int cx, int cy, int radius, List<WheelSlot> slots,
                       int selected, float selectedProgress, float presentation,
                       boolean compactLabels) {
        int size = slots.size();
        // An empty slot list draws nothing, which also avoids dividing by zero when computing
        // step.
        if (size < 1) return;

        // Angular width of each slot. For example, 8 slots give π/4 radians (45°).
        double step = Math.PI * 2.0D / size;
        float eased = easeOutCubic(presentation);
        // Scale rises from 0.90 to 1.0 and alpha from 0 to 255. For example, presentation 0.5
        // eases to 0.875, which gives scale 0.9875 and alpha 223.
        float scale = 0.90F + eased * 0.10F;
        int wheelAlpha = Math.round(eased * 255.0F);

        context.method_51448().method_22903();
        // Translating, scaling and translating back scales the wheel about (cx, cy) rather than
        // about the origin. The matching pop is at the end of render.
        context.method_51448().method_46416(cx, cy, 0.0F);
        context.method_51448().method_22905(scale, scale, 1.0F);
        context.method_51448().method_46416(-cx, -cy, 0.0F);

        context.method_51452();
        // Depth testing and culling are turned off so that every triangle draws whatever its
        // winding, and blending is enabled for the translucent gradients. All three are restored
        // after the batch.
        com.mojang.blaze3d.systems.RenderSystem.disableDepthTest();
        com.mojang.blaze3d.systems.RenderSystem.disableCull();
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        com.mojang.blaze3d.systems.RenderSystem.setShader(net.minecraft.class_757::method_34540);

        org.joml.Matrix4f matrix = context.method_51448().method_23760().method_23761();
        // Every slot's geometry is appended to this single builder and drawn in one call after the
        // loop.
        net.minecraft.class_287 fillBuilder = net.minecraft.class_289.method_1348().method_60827(
                net.minecraft.class_293.class_5596.field_27379,
                net.minecraft.class_290.field_1576
        );
        for (int index = 0; index < size; index++) {
            WheelSlot slot = slots.get(index);
            boolean activeSlot = index == selected;
            // The selected sector grows outward by 1 to 7px with progress. The Math.max keeps it
            // at least 1px even at progress 0.
            int travelBoost = activeSlot ? Math.max(1, Math.round(7.0F * selectedProgress)) : 0;
            // Starting at -π/2 puts slot 0 at the top. Because screen y points down, larger angles
            // run clockwise.
            double center = -Math.PI / 2.0D + step * index;
            // The gap is 1.35°, capped at 4.5% of a slot. For example, 8 slots (45°) use 1.35°,
            // while 36 slots (10°) use 0.45°.
            double angularPadding = Math.min(Math.toRadians(1.35D), step * 0.045D);
            double start = center - step / 2.0D + angularPadding;
            double end = center + step / 2.0D - angularPadding;
            int innerRadius = innerRadius(radius);
            int outerRadius = radius + travelBoost;

            if (activeSlot) {
                // The glow alpha is at most 16% of the wheel alpha, and its middle band is cut to
                // 70/255 of that. The glow extends 3px inside and 5px outside the sector.
                int outerGlow = scaleAlpha(UiTheme.ACCENT, Math.round(wheelAlpha * 0.16F * selectedProgress));
                addGradientSegment(fillBuilder, matrix, cx, cy,
                        innerRadius - 3.0F, outerRadius + 5.0F, start, end,
                        outerGlow, scaleAlpha(outerGlow, 70), 0);
            }

            int base = segmentRgb(slot, activeSlot, selectedProgress);
            // The inner band is the base color mixed toward gray and kept mostly opaque. The
            // middle and outer bands fade quickly, so each sector dims toward its rim.
            int colorInner = UiTheme.withAlpha(blendRgb(base, 0x55585A, activeSlot ? 0.10F : 0.18F), activeSlot ? 216 : 196);
            int colorMiddle = UiTheme.withAlpha(base, activeSlot ? 126 : 92);
            int colorOuter = UiTheme.withAlpha(base, activeSlot ? 24 : 12);
            addGradientSegment(fillBuilder, matrix, cx, cy, innerRadius, outerRadius, start, end,
                    scaleAlpha(colorInner, wheelAlpha), scaleAlpha(colorMiddle, wheelAlpha), scaleAlpha(colorOuter, wheelAlpha));

            // Unselected edges use a fixed alpha of 62, and the selected slot rises to 190 with
            // progress. Both are then multiplied by the wheel alpha.
            int lineAlpha = activeSlot ? Math.round(190.0F * selectedProgress) : 62;
            int lineColor = scaleAlpha(activeSlot ? UiTheme.ACCENT_SOFT : 0xFF9BA1A4, lineAlpha * wheelAlpha / 255);
            addInnerArc(fillBuilder, matrix, cx, cy, innerRadius, start, end, lineColor);
            addRadialEdge(fillBuilder, matrix, cx, cy, innerRadius, outerRadius, start, lineColor);
            addRadialEdge(fillBuilder, matrix, cx, cy, innerRadius, outerRadius, end, lineColor);
        }
        net.minecraft.class_286.method_43433(fillBuilder.method_60800());

        com.mojang.blaze3d.systems.RenderSystem.enableCull();
        com.mojang.blaze3d.systems.RenderSystem.enableDepthTest();
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();

        for (int index = 0; index < size; index++) {
            WheelSlot slot = slots.get(index);
            boolean activeSlot = index == selected;
            double center = -Math.PI / 2.0D + step * index;
            // Content sits at 70% of the radius, and the selected slot moves up to 4px further
            // out. For example, radius 100 gives 70, or 74 when fully selected.
            int contentRadius = Math.round(radius * 0.70F) + (activeSlot ? Math.round(4.0F * selectedProgress) : 0);
            int x = cx + (int) Math.round(Math.cos(center) * contentRadius);
            int y = cy + (int) Math.round(Math.sin(center) * contentRadius);

            // Titles are only drawn when the wheel is large enough for its slot count.
            boolean drawLabel = radius >= 56 + Math.max(0, size - 8) * 10;
            renderSlotLabel(context, textRenderer, slot, index, x, y, radius,
                    compactLabels, drawLabel, wheelAlpha, activeSlot);
        }
        // Pops the scale pushed at the start, so the labels were also drawn scaled.
        context.method_51448().method_22909();
    }

    static void renderHubBackground(net.minecraft.class_332 context, int cx, int cy, int radius,
                                    int outlineColor, int innerColor) {
        if (radius < 1) return;
        context.method_51452();
        com.mojang.blaze3d.systems.RenderSystem.disableDepthTest();
        com.mojang.blaze3d.systems.RenderSystem.disableCull();
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        com.mojang.blaze3d.systems.RenderSystem.setShader(net.minecraft.class_757::method_34540);

        org.joml.Matrix4f matrix = context.method_51448().method_23760().method_23761();
        net.minecraft.class_287 builder = net.minecraft.class_289.method_1348().method_60827(
                net.minecraft.class_293.class_5596.field_27379,
                net.minecraft.class_290.field_1576
        );
        // Uses at least 72 segments, plus 3 per pixel of radius. For example, radius 40 gives 120
        // segments.
        int segments = Math.max(72, radius * 3);
        addDisc(builder, matrix, cx, cy, radius - 1.0F, segments, innerColor);
        // The solid outline straddles the edge of the disc. The second ring fades from 55/255 of
        // the outline alpha to fully transparent, softening the rim.
        addFullRing(builder, matrix, cx, cy, radius - 1.15F, radius + 0.35F, segments,
                outlineColor, outlineColor);
        addFullRing(builder, matrix, cx, cy, radius + 0.35F, radius + 1.40F, segments,
                scaleAlpha(outlineColor, 55), UiTheme.withAlpha(outlineColor, 0));
        net.minecraft.class_286.method_43433(builder.method_60800());

        com.mojang.blaze3d.systems.RenderSystem.enableCull();
        com.mojang.blaze3d.systems.RenderSystem.enableDepthTest();
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();
    }

    /**
     * Returns -1 with no slots or inside the inner radius. There is no outer limit, so any point
     * farther out maps to a slot. For example, with 4 slots, a pointer straight right of center
     * gives atan2 0, so 90°, and floor((90+45)/90) = 1, which matches where render draws slot 1.
     */
    static int slotAt(double mouseX, double mouseY, int cx, int cy,
                      int innerRadius, int slotCount) {
        if (slotCount < 1) return -1;
        double dx = mouseX - cx;
        double dy = mouseY - cy;
        if (dx * dx + dy * dy < innerRadius * innerRadius) return -1;
        double angle = normalizeDegrees(Math.toDegrees(Math.atan2(dy, dx)) + 90.0D);
        double segment = 360.0D / slotCount;
        // The half-segment shift centers each slot on its angle. floorMod wraps the top of the
        // range back to 0. For example, with 4 slots, 350° gives floor(395/90) = 4, which wraps to
        // 0.
        return Math.floorMod((int) Math.floor((angle + segment / 2.0D) / segment), slotCount);
    }

    static int innerRadius(int radius) {
        // 42% of the radius, but never below 24. For example, radius 50 gives 24 and radius 100
        // gives 42.
        return Math.max(24, Math.round(radius * 0.42F));
    }

    private static void addGradientSegment(net.minecraft.class_287 builder, org.joml.Matrix4f matrix,
                                           float cx, float cy, float r0, float r1,
                                           double a0, double a1,
                                           int c0, int mid, int c1) {
        // Five radii make four radial bands. The color fades from transparent 1.25px inside r0 to
        // c0, then to mid at 55% depth, then to c1, then to transparent 1.35px past r1.
        float mr = r0 + (r1 - r0) * 0.55F;
        float[] radii = { r0 - 1.25F, r0 + 0.55F, mr, r1 - 0.80F, r1 + 1.35F };
        int[] colors = { UiTheme.withAlpha(c0, 0), c0, mid, c1, UiTheme.withAlpha(c1, 0) };
        // Makes about one angular piece per 2.35px of outer arc, with at least 4. For example, 0.7
        // rad at r1 100 gives 30 pieces.
        int pieces = Math.max(4, (int) Math.ceil((a1 - a0) * Math.max(r1, 1.0F) / 2.35D));
        for (int i = 0; i < pieces; i++) {
            double t0 = a0 + (a1 - a0) * i / pieces;
            double t1 = a0 + (a1 - a0) * (i + 1) / pieces;
            float opacity0 = angularOpacity(i, pieces);
            float opacity1 = angularOpacity(i + 1, pieces);
            for (int band = 0; band < radii.length - 1; band++) {
                addPolarQuad(builder, matrix, cx, cy,
                        radii[band], radii[band + 1], t0, t1,
                        scaleAlpha(colors[band], Math.round(255.0F * opacity0)),
                        scaleAlpha(colors[band + 1], Math.round(255.0F * opacity0)),
                        scaleAlpha(colors[band + 1], Math.round(255.0F * opacity1)),
                        scaleAlpha(colors[band], Math.round(255.0F * opacity1)));
            }
        }
    }

    /**
     * Boundary opacity is 0 at both ends, 0.72 one step in, and 1 elsewhere. For example, with 4
     * pieces the boundaries get 0, 0.72, 1, 0.72, 0, so the sector ends feather.
     */
    private static float angularOpacity(int index, int pieces) {
        if (index <= 0 || index >= pieces) return 0.0F;
        return index == 1 || index == pieces - 1 ? 0.72F : 1.0F;
    }

    private static void addInnerArc(net.minecraft.class_287 builder, org.joml.Matrix4f matrix,
                                    float cx, float cy, float innerRadius,
                                    double start, double end, int color) {
        // Makes about one piece per 2.2px of inner arc, with at least 4.
        int pieces = Math.max(4, (int) Math.ceil((end - start) * innerRadius / 2.2D));
        int transparent = UiTheme.withAlpha(color, 0);
        for (int i = 0; i < pieces; i++) {
            double a0 = start + (end - start) * i / pieces;
            double a1 = start + (end - start) * (i + 1) / pieces;
            // Each piece fades from transparent at the inner edge to the full line color 1.15px
            // out.
            addPolarQuad(builder, matrix, cx, cy,
                    innerRadius - 0.45F, innerRadius + 1.15F,
                    a0, a1, transparent, color, color, transparent);
        }
    }

    private static void addRadialEdge(net.minecraft.class_287 builder, org.joml.Matrix4f matrix,
                                      float cx, float cy, float inner, float outer,
                                      double angle, int color) {
        // About 0.65px is measured at the middle of the line.
        double halfAngle = 0.65D / Math.max(1.0F, (inner + outer) * 0.5F);
        // The outer end keeps one eighth of the line alpha, so each edge fades outward. For
        // example, alpha 62 gives 7.
        int transparent = UiTheme.withAlpha(color, Math.max(0, (color >>> 24) / 8));
        addPolarQuad(builder, matrix, cx, cy, inner, outer,
                angle - halfAngle, angle + halfAngle,
                color, transparent, transparent, color);
    }

    private static void addDisc(net.minecraft.class_287 builder, org.joml.Matrix4f matrix,
                                float cx, float cy, float radius, int segments, int color) {
        // Each segment is a separate triangle made of the center and two rim points.
        for (int i = 0; i < segments; i++) {
            double a0 = (Math.PI * 2.0D) * i / segments;
            double a1 = (Math.PI * 2.0D) * (i + 1) / segments;
            vertex(builder, matrix, cx, cy, color);
            polarVertex(builder, matrix, cx, cy, radius, a0, color);
            polarVertex(builder, matrix, cx, cy, radius, a1, color);
        }
    }

    private static void addFullRing(net.minecraft.class_287 builder, org.joml.Matrix4f matrix,
                                    float cx, float cy, float inner, float outer, int segments,
                                    int innerColor, int outerColor) {
        for (int i = 0; i < segments; i++) {
            double a0 = (Math.PI * 2.0D) * i / segments;
            double a1 = (Math.PI * 2.0D) * (i + 1) / segments;
            addPolarQuad(builder, matrix, cx, cy, inner, outer, a0, a1,
                    innerColor, outerColor, outerColor, innerColor);
        }
    }

    private static void addPolarQuad(net.minecraft.class_287 builder, org.joml.Matrix4f matrix,
                                     float cx, float cy, float inner, float outer,
                                     double a0, double a1,
                                     int inner0, int outer0, int outer1, int inner1) {
        // Emits two triangles: (inner a0, outer a0, outer a1) and (inner a0, outer a1, inner a1).
        // Each color argument belongs to the matching corner.
        polarVertex(builder, matrix, cx, cy, inner, a0, inner0);
        polarVertex(builder, matrix, cx, cy, outer, a0, outer0);
        polarVertex(builder, matrix, cx, cy, outer, a1, outer1);
        polarVertex(builder, matrix, cx, cy, inner, a0, inner0);
        polarVertex(builder, matrix, cx, cy, outer, a1, outer1);
        polarVertex(builder, matrix, cx, cy, inner, a1, inner1);
    }

    private static void polarVertex(net.minecraft.class_287 builder, org.joml.Matrix4f matrix,
                                    float cx, float cy, float radius, double angle, int color) {
        vertex(builder, matrix,
                cx + (float) Math.cos(angle) * radius,
                cy + (float) Math.sin(angle) * radius,
                color);
    }

    private static void vertex(net.minecraft.class_287 builder, org.joml.Matrix4f matrix,
                               float x, float y, int color) {
        // Passes the current pose matrix with the position, so the wheel scale applies to every
        // vertex.
        builder.method_22918(matrix, x, y, 0.0F).method_39415(color);
    }

    private static void renderSlotLabel(net.minecraft.class_332 context,
                                        net.minecraft.class_327 textRenderer,
                                        WheelSlot slot, int index, int x, int y,
                                        int radius, boolean compactLabels, boolean drawLabel,
                                        int alpha, boolean selectedSlot) {
        // Compact mode uses a 17px swatch instead of 20. The swatch is centered horizontally on x
        // and raised above y.
        int swatch = compactLabels ? 17 : 20;
        int swatchX = x - swatch / 2;
        int swatchY = y - (compactLabels ? 8 : 11);
        int fill = fade(0xA81C1F20, alpha);
        // Executable slots get the accent outline when selected and gray otherwise. Any other slot
        // gets a dim reddish outline.
        int outline = slot.executable()
                ? (selectedSlot ? UiTheme.ACCENT : 0xB05C6262)
                : 0xAA5B4B4B;
        UiTheme.roundedOutline(context, swatchX, swatchY, swatch, swatch, 4,
                fade(outline, alpha), fill);

        // Quick slots get a "Q" marker at the swatch's top-right corner.
        if (slot.quick()) context.method_51433(textRenderer, "Q", swatchX + swatch - 2, swatchY - 3,
                fade(0xFFF0C777, alpha), true);

        ActionEntry action = slot.action();
        // With an icon, the icon is inset 2px and the slot number moves to the top-left corner.
        // Without one, the swatch is centered and shows "/" for command slots or the number for
        // other slots.
        if (action != null && action.icon() != null) {
            int iconSize = swatch - 4;
            context.method_25290(action.icon(), swatchX + 2, swatchY + 2,
                    0.0F, 0.0F, iconSize, iconSize, iconSize, iconSize);
            context.method_51433(textRenderer, Integer.toString(index + 1), swatchX - 2, swatchY - 3,
                    fade(0xFFB7B9BC, alpha), true);
        } else {
            String label = slot.command() == null ? Integer.toString(index + 1) : "/";
            context.method_25300(textRenderer, label, x, swatchY + (swatch - 8) / 2, fade(0xFFF0F0F0, alpha));
        }

        if (drawLabel) {
            String label = slot.label();
            // The width limit is max(44, radius/2) in compact mode and max(60, 2·radius/3)
            // otherwise. For example, radius 120 gives 60 or 80.
            int labelMax = compactLabels ? Math.max(44, radius / 2) : Math.max(60, radius * 2 / 3);
            label = trim(textRenderer, label == null ? "" : label, labelMax);
            // Executable slots are white. Among the rest, hidden takes priority over missing, and
            // any remaining slot is amber.
            int labelColor = slot.executable()
                    ? 0xFFF0F0F0
                    : (slot.hidden() ? 0xFF83868B : (slot.missing() ? 0xFFF08484 : 0xFFF0C777));
            context.method_25300(textRenderer, label, x, swatchY + swatch + 3,
                    fade(labelColor, alpha));
        }
    }

    private static int segmentRgb(WheelSlot slot, boolean selected, float selectedProgress) {
        int base;
        // Checks run in this order: empty, missing, hidden, not executable, then normal. The
        // selected slot is blended toward the accent by 42% to 60% as progress rises.
        if (slot.empty()) base = 0x151719;
        else if (slot.missing()) base = 0x3A2528;
        else if (slot.hidden()) base = 0x2C2D30;
        else if (!slot.executable()) base = 0x383222;
        else base = 0x172022;

        if (!selected) return base;
        return blendRgb(base, UiTheme.ACCENT, 0.42F + selectedProgress * 0.18F);
    }

    /**
     * Blends each channel linearly with the amount clamped to 0..1, and drops alpha. For example,
     * black to white at 0.5 gives 0x808080.
     */
    private static int blendRgb(int from, int to, float amount) {
        float t = Math.max(0.0F, Math.min(1.0F, amount));
        int r = Math.round(((from >> 16) & 0xFF) * (1.0F - t) + ((to >> 16) & 0xFF) * t);
        int g = Math.round(((from >> 8) & 0xFF) * (1.0F - t) + ((to >> 8) & 0xFF) * t);
        int b = Math.round((from & 0xFF) * (1.0F - t) + (to & 0xFF) * t);
        return (r << 16) | (g << 8) | b;
    }

    private static double normalizeDegrees(double value) {
        // Java's % keeps the sign of the dividend, so negative results are shifted up. For
        // example, -90 gives 270.
        value %= 360.0D;
        return value < 0.0D ? value + 360.0D : value;
    }

    private static String trim(net.minecraft.class_327 textRenderer, String text, int maxWidth) {
        // Text that already fits is returned as is. Widths outside 0..256 bypass the cache because
        // each cached array has 257 entries. The text budget is the width minus the ellipsis
        // width, but at least 8.
        if (textRenderer.method_1727(text) <= maxWidth) return text;
        if (maxWidth < 0 || maxWidth >= 257) {
            return textRenderer.method_27523(text, Math.max(8,
                    maxWidth - textRenderer.method_1727(ELLIPSIS))) + ELLIPSIS;
        }
        // The lock serializes access to the shared HashMap and to its width arrays.
        synchronized (TRIMMED_LABELS) {
            String[] byWidth = TRIMMED_LABELS.computeIfAbsent(text, ignored -> new String[257]);
            String result = byWidth[maxWidth];
            if (result == null) {
                result = textRenderer.method_27523(text,
                        Math.max(8, maxWidth - textRenderer.method_1727(ELLIPSIS))) + ELLIPSIS;
                byWidth[maxWidth] = result;
            }
            return result;
        }
    }

    private static int fade(int argb, int alpha) {
        return scaleAlpha(argb, alpha);
    }

    private static int scaleAlpha(int argb, int alpha) {
        // Multiplies the color's own alpha by the clamped alpha and divides by 255. For example,
        // 0xA8 (168) at alpha 128 gives 84.
        int base = argb >>> 24;
        return UiTheme.withAlpha(argb, base * Math.max(0, Math.min(255, alpha)) / 255);
    }

    private static float easeOutCubic(float value) {
        // Ease-out cubic, 1-(1-x)³, with input clamped to 0..1. For example, 0.5 gives 0.875.
        float x = Math.max(0.0F, Math.min(1.0F, value));
        float inverse = 1.0F - x;
        return 1.0F - inverse * inverse * inverse;
    }
}
