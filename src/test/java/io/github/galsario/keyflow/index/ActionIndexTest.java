/*
 * Tests two static helpers of the action index: the mode given to custom actions and the building
 * of stable ids.
 */
package io.github.galsario.keyflow.index;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.github.galsario.keyflow.model.ExecutionMode;

import org.junit.jupiter.api.Test;

class ActionIndexTest {
    @Test
    void customModeNeedsAMappingForKeyModes() {
        // A null mode, or a CLICK mode with no mapping, becomes CUSTOM; PULSE with a mapping is
        // kept, and so is BIND_ONLY even without one.
        assertEquals(ExecutionMode.CUSTOM, ActionIndex.customExecutionMode(null, true));
        assertEquals(ExecutionMode.CUSTOM, ActionIndex.customExecutionMode(ExecutionMode.CLICK, false));
        assertEquals(ExecutionMode.PULSE, ActionIndex.customExecutionMode(ExecutionMode.PULSE, true));
        assertEquals(ExecutionMode.BIND_ONLY, ActionIndex.customExecutionMode(ExecutionMode.BIND_ONLY, false));
    }

    @Test
    void stableIdCleansKeyAndNumbersDuplicates() {
        // Spaces become underscores and letters are lowered, while dots and hyphens stay;
        // occurrence 1 adds nothing, and occurrence 2 appends ~2 after the key.
        assertEquals("keyflow:key/key.my_mod.open-map", ActionIndex.stableId("key.My Mod.open-map", 1));
        assertEquals("keyflow:key/key.zoom~2", ActionIndex.stableId("key.zoom", 2));
    }
}
