/*
 * Records per-user decisions on a pack's recommended bindings, keyed by profile revision, and
 * lists recommended bindings that differ from the current ones.
 */
package io.github.galsario.keyflow.profile;

import io.github.galsario.keyflow.persistence.UserState;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Tracks whether a pack recommendation revision has been explicitly decided.
 * Decisions are stored per {@code profileId@version}.
 */
public final class RecommendationDelivery {
    /**
     * Stored in UserState.recommendationDecisions; handled() checks only for the key, so either
     * value counts as decided.
     */
    public static final String APPLIED = "APPLIED";
    public static final String DISMISSED = "DISMISSED";

    private RecommendationDelivery() {}

    /**
     * Profile "pack" at version 3 gives "pack@3", so a new version is undecided again.
     */
    public static String revisionKey(PackProfile profile) {
        return profile.profileId + "@" + profile.profileVersion;
    }

    public static boolean handled(UserState state, PackProfile profile) {
        return state.recommendationDecisions.containsKey(revisionKey(profile));
    }

    public static void markHandled(UserState state, PackProfile profile, String decision) {
        state.recommendationDecisions.put(revisionKey(profile), decision);
    }

    /** Lists recommended bindings whose current binding exists and differs, sorted by action id. */
    public static List<Candidate> differing(PackProfile profile, Map<String, String> currentBindings) {
        // Actions missing from currentBindings are skipped: recommended {jump: space, sneak:
        // shift} against current {jump: space, sneak: ctrl} yields one Candidate(sneak, ctrl,
        // shift).
        if (profile == null || profile.recommendedBindings == null || profile.recommendedBindings.isEmpty()) {
            return List.of();
        }
        List<Candidate> result = new ArrayList<>();
        profile.recommendedBindings.forEach((actionId, recommended) -> {
            String current = currentBindings.get(actionId);
            if (current != null && !current.equals(recommended)) {
                result.add(new Candidate(actionId, current, recommended));
            }
        });
        result.sort(Comparator.comparing(Candidate::actionId));
        return List.copyOf(result);
    }

    public record Candidate(String actionId, String current, String recommended) {}
}
