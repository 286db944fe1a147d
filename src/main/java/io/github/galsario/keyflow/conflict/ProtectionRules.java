/*
 * Decides whether an action is protected from rebinding by trying three rules in order. The
 * key.keyflow.open action is always protected. Next, any action the profile manager flags for the
 * current state is protected. Last, for actions owned by minecraft, the normalized translation key
 * is tested for any VANILLA word.
 */
package io.github.galsario.keyflow.conflict;

import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.model.ActionEntry;
import io.github.galsario.keyflow.search.TextNormalizer;

import java.util.Set;

public final class ProtectionRules {
    private static final Set<String> VANILLA = Set.of(
            "forward", "back", "left", "right", "jump", "shift", "sneak", "sprint",
            "inventory", "attack", "use", "drop", "chat", "pause", "hotbar"
    );

    private ProtectionRules() {}

    public static boolean isProtected(ActionEntry action) {
        if (action.translationKey().equals("key.keyflow.open")) {
            return true;
        }
        if (KeyFlowClient.get().profiles().protectedAction(action.id(), KeyFlowClient.get().state())) {
            return true;
        }
        // Actions from other mods that pass the first two rules are never protected.
        if (!action.modId().equals("minecraft")) {
            return false;
        }
        String normalized = TextNormalizer.normalize(action.translationKey());
        // This is a plain substring test, so a VANILLA word also matches when it sits inside a
        // longer token.
        return VANILLA.stream().anyMatch(normalized::contains);
    }
}
