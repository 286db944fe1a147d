/*
 * Chooses an ExecutionMode for an action. An explicit mode name wins if it matches an enum
 * constant case-insensitively; it comes from the override, or from the compatibility rule when the
 * override is null or blank. Otherwise the normalized id, title and translation key are scanned
 * for whole-word phrases, first the bind-only tokens and then the pulse tokens, and CLICK is the
 * default.
 */
package io.github.galsario.keyflow.index;

import io.github.galsario.keyflow.compat.CompatibilityRule;
import io.github.galsario.keyflow.model.ExecutionMode;
import io.github.galsario.keyflow.search.TextNormalizer;

import java.util.Locale;
import java.util.Set;

public final class ActionClassifier {
    private static final Set<String> BIND_ONLY_TOKENS = Set.of(
            "forward", "back", "left", "right", "jump", "sneak", "sprint", "attack", "use",
            "pick item", "hotbar", "fullscreen", "screenshot", "debug", "push to talk", "voice"
    );
    private static final Set<String> PULSE_TOKENS = Set.of("zoom", "ability wheel", "radial", "hold");

    private ActionClassifier() {}

    public static ExecutionMode classify(String id, String title, String translationKey,
                                         String override, CompatibilityRule compatibility) {
        String explicit = override;
        // A blank override counts as absent and defers to the rule.
        if ((explicit == null || explicit.isBlank()) && compatibility != null) {
            explicit = compatibility.executionMode;
        }
        if (explicit != null && !explicit.isBlank()) {
            try {
                // Upper-casing with the root locale keeps the match independent of the system
                // language, so "pulse" resolves to PULSE.
                return ExecutionMode.valueOf(explicit.toUpperCase(Locale.ROOT));
            } catch (IllegalArgumentException ignored) {
                // Unknown mode name: fall back to heuristic classification
            }
        }

        // The three sources are joined with spaces so a phrase can match within any one of them.
        String text = TextNormalizer.normalize(id + " " + title + " " + translationKey);
        // Bind-only wins over pulse, so text holding both "use" and "zoom" yields BIND_ONLY.
        if (BIND_ONLY_TOKENS.stream().anyMatch(token -> containsPhrase(text, token))) {
            return ExecutionMode.BIND_ONLY;
        }
        if (PULSE_TOKENS.stream().anyMatch(token -> containsPhrase(text, token))) {
            return ExecutionMode.PULSE;
        }
        return ExecutionMode.CLICK;
    }

    private static boolean containsPhrase(String text, String phrase) {
        // Padding both sides with spaces makes this a whole-word test: "use" matches "use item"
        // but not "user", and "pick item" needs the two words side by side.
        return (" " + text + " ").contains(" " + phrase + " ");
    }
}
