/*
 * Checks how an action's execution mode is chosen. The sources are tried in order: a per-action
 * override name, then a compatibility rule's mode, then words found in the title and translation
 * key. Override and rule names match regardless of case, e.g. "pulse" and "click". A blank, empty
 * or unknown name falls through to the next source.
 */
package io.github.galsario.keyflow.index;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.galsario.keyflow.compat.CompatibilityRule;
import io.github.galsario.keyflow.model.ExecutionMode;

import org.junit.jupiter.api.Test;

class ActionClassifierTest {
    private static CompatibilityRule rule(String mode) {
        CompatibilityRule rule = new CompatibilityRule();
        rule.executionMode = mode;
        return rule;
    }

    private static ExecutionMode classify(String title, String translationKey, String override, CompatibilityRule rule) {
        // The id passed to classify is the translation key with keyflow:key/ in front, e.g.
        // keyflow:key/key.jump.
        return ActionClassifier.classify("keyflow:key/" + translationKey, title, translationKey, override, rule);
    }

    @Test
    void overrideBeatsRuleBeatsTokens() {
        assertEquals(ExecutionMode.PULSE, classify("Jump", "key.jump", "pulse", rule("CLICK")));
        assertEquals(ExecutionMode.CLICK, classify("Jump", "key.jump", " ", rule("click")));
        assertEquals(ExecutionMode.BIND_ONLY, classify("Open Map", "key.map", null, rule("BIND_ONLY")));
        // An empty rule mode is skipped, so Jump falls through to its words and lands on
        // BIND_ONLY.
        assertEquals(ExecutionMode.BIND_ONLY, classify("Jump", "key.jump", null, rule("")));
    }

    @Test
    void unknownModeNameFallsBackToTokens() {
        assertEquals(ExecutionMode.PULSE, classify("Zoom", "key.zoom", "teleport", null));
    }

    @Test
    void tokensMatchWholePhrasesBindOnlyFirst() {
        // Bind-only words are checked before pulse words, and the fourth case stays CLICK because
        // a word counts only when it matches as a whole word or phrase.
        assertEquals(ExecutionMode.BIND_ONLY, classify("Pick Block", "key.pickItem", null, null));
        assertEquals(ExecutionMode.BIND_ONLY, classify("Hold to Sprint", "key.mod.sprint_hold", null, null));
        assertEquals(ExecutionMode.PULSE, classify("Ability Wheel", "key.mod.abilities", null, null));
        assertEquals(ExecutionMode.CLICK, classify("Attacker Log", "key.mod.log", null, null));
        assertEquals(ExecutionMode.CLICK, classify("Open Map", "key.map", null, null));
    }
}
