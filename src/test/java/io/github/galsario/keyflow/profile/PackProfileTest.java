/*
 * Checks PackProfile's validate and normalize on hand-built profiles. valid() gives a profile
 * whose only set field is the id, which validate accepts as having no problems. Each validate
 * check adds one human-readable message per fault, and normalize cleans maps and lists in place.
 */
package io.github.galsario.keyflow.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PackProfileTest {
    private static PackProfile valid() {
        PackProfile profile = new PackProfile();
        profile.profileId = "pack";
        return profile;
    }

    @Test
    void validateNamesEachProblem() {
        assertEquals(List.of(), valid().validate());
        assertEquals(List.of("Profile id is blank"), new PackProfile().validate());

        PackProfile bad = valid();
        // "pulse" and a blank value pass as execution modes; only "teleport" is named as a
        // problem.
        bad.executionOverrides.put("a", "pulse");
        bad.executionOverrides.put("b", "");
        bad.executionOverrides.put("c", "teleport");
        bad.recommendedBindings.put("d", "SHIFT+key.keyboard.r");
        // SHIFT passes as a modifier but CTRL does not, so only e is reported.
        bad.recommendedBindings.put("e", "CTRL+key.keyboard.r");
        bad.wheelDefaults = new ArrayList<>(Collections.nCopies(16, ""));
        assertEquals(List.of("Execution override for c is not a mode: teleport",
                "Recommended binding for e is not a key: CTRL+key.keyboard.r"), bad.validate());
        // Sixteen blank wheel defaults are allowed; a seventeenth entry adds a third problem.
        bad.wheelDefaults.add("x");
        assertEquals(3, bad.validate().size());
    }

    @Test
    void normalizeDropsBlanksButKeepsWheelPositions() {
        PackProfile profile = valid();
        Map<String, List<String>> aliases = new LinkedHashMap<>();
        // Alias lists lose blank and null entries; b's list becomes empty so b is dropped, and the
        // blank key " " is dropped too.
        aliases.put("a", Arrays.asList("map", " ", null));
        aliases.put("b", List.of(" "));
        aliases.put(" ", List.of("x"));
        profile.aliases = aliases;
        // A null map comes back as an empty one rather than null.
        profile.displayNameOverrides = null;
        profile.executionOverrides.put("a", " ");
        profile.executionOverrides.put("b", "CLICK");
        profile.hiddenActions = Arrays.asList("a", "", null);
        // Wheel defaults keep their length so positions survive: the null becomes "" and the blank
        // stays.
        profile.wheelDefaults = Arrays.asList("a", null, "");
        profile.normalize();
        assertEquals(Map.of("a", List.of("map")), profile.aliases);
        assertEquals(Map.of(), profile.displayNameOverrides);
        assertEquals(Map.of("b", "CLICK"), profile.executionOverrides);
        assertEquals(List.of("a"), profile.hiddenActions);
        assertEquals(List.of("a", "", ""), profile.wheelDefaults);
    }
}
