/*
 * Checks whether the current pack profile recommends bindings that differ from the player's
 * author-entry bindings, and turns those into a plan for the recommendation screens. pendingPlan
 * builds the plan and openIfPending opens the summary screen with it. apply or dismiss then
 * records the player's choice on the client state through RecommendationDelivery.markHandled and
 * saves it. pendingPlan consults RecommendationDelivery.handled on that same state and profile.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.conflict.RebindService;
import io.github.galsario.keyflow.model.ActionEntry;
import io.github.galsario.keyflow.profile.BindingCodec;
import io.github.galsario.keyflow.profile.PackProfile;
import io.github.galsario.keyflow.profile.RecommendationDelivery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_310;
import net.minecraft.class_437;

public final class RecommendationPrompt {
    private RecommendationPrompt() {}

    /**
     * Returns true only when a screen was opened, so the caller can skip its own screen change.
     */
    public static boolean openIfPending(class_437 parent) {
        RecommendationPlan plan = pendingPlan();
        if (plan == null) return false;
        class_310.method_1551().method_1507(new RecommendedBindingsScreen(parent, plan));
        return true;
    }

    /**
     * Returns null when there is no profile, the profile is already handled, or no recommended
     * binding differs. Entries with no mapping are left out of both maps, and a candidate whose
     * action id is not among the indexed author entries is dropped.
     */
    static RecommendationPlan pendingPlan() {
        KeyFlowClient client = KeyFlowClient.get();
        PackProfile profile = client.profiles().profile();
        if (profile == null || RecommendationDelivery.handled(client.state(), profile)) return null;
        Map<String, ActionEntry> actions = new LinkedHashMap<>();
        Map<String, String> current = new HashMap<>();
        for (ActionEntry action : client.index().authorEntries()) {
            if (action.mapping() == null) continue;
            actions.put(action.id(), action);
            current.put(action.id(), BindingCodec.encode(action.mapping()));
        }
        List<RecommendationItem> items = RecommendationDelivery.differing(profile, current).stream()
                .map(candidate -> {
                    ActionEntry known = actions.get(candidate.actionId());
                    return known == null ? null : new RecommendationItem(known, candidate.current(), candidate.recommended());
                })
                .filter(Objects::nonNull)
                .toList();
        if (items.isEmpty()) return null;
        // A null or blank displayName falls back to profileId.
        String packName = profile.displayName != null && !profile.displayName.isBlank() ? profile.displayName : profile.profileId;
        return new RecommendationPlan(profile, packName, items);
    }

    /**
     * Rebinds all selected items in one RebindService.apply call, then records each recommended
     * binding in bindingOverrides under its action id, re-encoded from the decoded modifier and
     * key. If the rebind throws, no override or handled mark is written, and the calling screens
     * catch the RuntimeException and show a failure message. An empty selection skips the rebind
     * call but still marks the profile APPLIED.
     */
    static void apply(RecommendationPlan plan, List<RecommendationItem> selected) {
        KeyFlowClient client = KeyFlowClient.get();
        List<RebindService.Change> changes = new ArrayList<>(selected.size());
        for (RecommendationItem item : selected) {
            BindingCodec.DecodedBinding decoded = BindingCodec.decode(item.recommended());
            changes.add(new RebindService.Change(item.action().mapping(), decoded.key(), decoded.modifier()));
        }
        if (!changes.isEmpty()) client.rebind().apply(changes);
        for (RecommendationItem item : selected) {
            BindingCodec.DecodedBinding decoded = BindingCodec.decode(item.recommended());
            client.state().bindingOverrides.put(item.action().id(), BindingCodec.encode(decoded.modifier(), decoded.key()));
        }
        RecommendationDelivery.markHandled(client.state(), plan.profile(), RecommendationDelivery.APPLIED);
        client.markStateDirty();
        client.saveState();
    }

    static void dismiss(RecommendationPlan plan) {
        KeyFlowClient client = KeyFlowClient.get();
        RecommendationDelivery.markHandled(client.state(), plan.profile(), RecommendationDelivery.DISMISSED);
        client.markStateDirty();
        client.saveState();
    }

    /**
     * items is non-empty whenever the plan comes from pendingPlan.
     */
    record RecommendationPlan(PackProfile profile, String packName, List<RecommendationItem> items) {}
    record RecommendationItem(ActionEntry action, String current, String recommended) {}
}
