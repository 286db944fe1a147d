/*
 * Checks which recommended bindings are offered and how a decision on a profile is recorded.
 * differing compares a profile's recommendations with the current bindings, and handled and
 * markHandled store a decision per profile id and version in a UserState.
 */
package io.github.galsario.keyflow.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.galsario.keyflow.persistence.UserState;
import io.github.galsario.keyflow.profile.RecommendationDelivery.Candidate;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RecommendationDeliveryTest {
    @Test
    void differingSkipsEqualAndUnknownSorted() {
        PackProfile profile = new PackProfile();
        profile.recommendedBindings.put("b", "NONE+key.keyboard.r");
        profile.recommendedBindings.put("same", "NONE+key.keyboard.g");
        profile.recommendedBindings.put("unknown", "NONE+key.keyboard.h");
        profile.recommendedBindings.put("a", "NONE+key.keyboard.j");
        Map<String, String> current = Map.of("a", "NONE+key.keyboard.k", "b", "NONE+key.keyboard.e",
                "same", "NONE+key.keyboard.g");
        // Only ids that exist in the current map and differ are kept, sorted by id: a before b
        // although b was put first. same matches and unknown has no current binding. Each
        // Candidate holds id, current key and recommended key.
        assertEquals(List.of(new Candidate("a", "NONE+key.keyboard.k", "NONE+key.keyboard.j"),
                new Candidate("b", "NONE+key.keyboard.e", "NONE+key.keyboard.r")),
                RecommendationDelivery.differing(profile, current));
        // A null profile gives an empty list.
        assertEquals(List.of(), RecommendationDelivery.differing(null, current));
    }

    @Test
    void decisionIsPerProfileIdAndVersion() {
        UserState state = new UserState();
        PackProfile profile = new PackProfile();
        profile.profileId = "pack";
        profile.profileVersion = 2;
        assertFalse(RecommendationDelivery.handled(state, profile));
        RecommendationDelivery.markHandled(state, profile, RecommendationDelivery.DISMISSED);
        // The decision is stored under "pack@2".
        assertEquals(Map.of("pack@2", "DISMISSED"), state.recommendationDecisions);
        assertTrue(RecommendationDelivery.handled(state, profile));
        // A new version or a different id with the same version counts as not yet handled.
        profile.profileVersion = 3;
        assertFalse(RecommendationDelivery.handled(state, profile));
        profile.profileVersion = 2;
        profile.profileId = "other";
        assertFalse(RecommendationDelivery.handled(state, profile));
    }
}
