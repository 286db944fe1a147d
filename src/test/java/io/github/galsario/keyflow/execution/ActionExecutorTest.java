/*
 * Drives the action executor directly through its tick loop, with a fresh compatibility database
 * and no running game. Each test schedules hand-built entries whose callback appends "ok " or
 * "fail " plus the result's translation key to results. The test then ticks and checks the shared
 * mapping's press state (method_1436) and held state (method_1434). Together the tests show four
 * things: one queued action runs per tick, a pulse holds for a fixed number of ticks and a rule's
 * tick count is capped, refused or broken entries report a reason, and releaseAll ends pulses and
 * drops the queue.
 */
package io.github.galsario.keyflow.execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.galsario.keyflow.compat.CompatibilityDatabase;
import io.github.galsario.keyflow.input.KeyConflictContext;
import io.github.galsario.keyflow.input.KeyModifier;
import io.github.galsario.keyflow.model.ActionEntry;
import io.github.galsario.keyflow.model.ExecutionMode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.junit.jupiter.api.Test;

class ActionExecutorTest {
    /**
     * Id under which a compatibility rule is attached in the pulse test; no other test uses it.
     */
    private static final String PLAYERLIST = "keyflow:key/key.playerlist";
    private final CompatibilityDatabase compatibility = new CompatibilityDatabase();
    private final ActionExecutor executor = new ActionExecutor(compatibility);
    private final List<String> results = new ArrayList<>();
    /**
     * Free-standing mapping shared by the scheduled entries; JUnit's default lifecycle builds a
     * new test instance per method, so each test starts with an unpressed mapping and empty
     * results.
     */
    private final class_304 mapping = new class_304("key.test.run", class_3675.class_307.field_1668, 75, "misc");

    /**
     * Only id, mode, availability, mapping and runnable vary; every other constructor argument is
     * fixed, so differences in outcome come from these five.
     */
    private static ActionEntry entry(String id, ExecutionMode mode, boolean available, class_304 mapping, Runnable run) {
        return new ActionEntry(id, "key.test", "Test", "Misc", "misc", "test", "Test", "K", "K", KeyModifier.NONE,
                KeyConflictContext.UNIVERSAL, true, false, mode, false, List.of(), List.of(), available, null,
                mapping, run);
    }

    private void schedule(ExecutionMode mode, boolean available, class_304 mapping, Runnable run) {
        schedule("test:a", mode, available, mapping, run);
    }

    private void schedule(String id, ExecutionMode mode, boolean available, class_304 mapping, Runnable run) {
        executor.schedule(entry(id, mode, available, mapping, run),
                r -> results.add((r.success() ? "ok " : "fail ") + r.translationKey()));
    }

    @Test
    void runsOneQueuedActionPerTick() {
        List<String> ran = new ArrayList<>();
        schedule(ExecutionMode.CLICK, true, mapping, null);
        schedule(ExecutionMode.CUSTOM, true, null, () -> ran.add("custom"));
        // The first tick runs only the CLICK entry: method_1436 reports its single press once and
        // then false, and the custom runnable has not run yet.
        executor.tick();
        assertTrue(mapping.method_1436());
        assertFalse(mapping.method_1436());
        assertEquals(List.of(), ran);
        // The second tick runs the queued custom entry, and both entries have reported
        // key.keyflow.executed in schedule order.
        executor.tick();
        assertEquals(List.of("custom"), ran);
        assertEquals(List.of("ok key.keyflow.executed", "ok key.keyflow.executed"), results);
    }

    @Test
    void pulseHoldsForItsTicksWithRuleTicksClamped() {
        // With no rule, the pulse starts on the first tick, is still held after the second and is
        // released by the third.
        schedule(ExecutionMode.PULSE, true, mapping, null);
        executor.tick();
        executor.tick();
        assertTrue(mapping.method_1434());
        executor.tick();
        assertFalse(mapping.method_1434());

        // A rule asking for 99 ticks is capped: the mapping stays held through 20 ticks and is
        // released on the 21st.
        compatibility.rule(PLAYERLIST).pulseTicks = 99;
        schedule(PLAYERLIST, ExecutionMode.PULSE, true, mapping, null);
        for (int tick = 0; tick < 20; tick++) {
            executor.tick();
            assertTrue(mapping.method_1434(), "tick " + tick);
        }
        executor.tick();
        assertFalse(mapping.method_1434());
    }

    @Test
    void refusalsAndFailuresReportTheirReason() {
        // Six entries, one per tick, each fail differently: unavailable, bind-only, a throwing
        // runnable, a custom entry with no runnable, and click and pulse entries with no mapping;
        // the last four share execution_failed.
        schedule(ExecutionMode.CLICK, false, mapping, null);
        schedule(ExecutionMode.BIND_ONLY, true, mapping, null);
        schedule(ExecutionMode.CUSTOM, true, null, () -> { throw new IllegalStateException("boom"); });
        schedule(ExecutionMode.CUSTOM, true, null, null);
        schedule(ExecutionMode.CLICK, true, null, null);
        schedule(ExecutionMode.PULSE, true, null, null);
        for (int i = 0; i < 6; i++) executor.tick();
        assertEquals(List.of("fail key.keyflow.unavailable", "fail key.keyflow.bind_only",
                "fail key.keyflow.execution_failed", "fail key.keyflow.execution_failed",
                "fail key.keyflow.execution_failed", "fail key.keyflow.execution_failed"), results);
        // None of the failures pressed the shared mapping, not even the bind-only entry that was
        // given one.
        assertFalse(mapping.method_1436());
    }

    @Test
    void releaseAllLetsGoOfPulsesAndDropsPending() {
        schedule(ExecutionMode.PULSE, true, mapping, null);
        executor.tick();
        // The click is still waiting in the queue when releaseAll runs, while the pulse is already
        // holding the mapping.
        schedule(ExecutionMode.CLICK, true, mapping, null);
        executor.releaseAll();
        assertFalse(mapping.method_1434());
        // results holds one entry, from the pulse, so the dropped click neither reported nor
        // pressed the mapping on the later tick.
        executor.tick();
        assertEquals(1, results.size());
        assertFalse(mapping.method_1436());
    }
}
