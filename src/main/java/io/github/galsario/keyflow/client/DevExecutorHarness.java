/*
 * Self-check that runs only in a development environment and at most once per session, testing
 * ActionExecutor on three unbound mappings. KeyFlowClient calls it after every index rebuild, and
 * the ran flag makes all later calls return at once. Any failed check throws IllegalStateException
 * with a message describing it.
 */
package io.github.galsario.keyflow.client;

import io.github.galsario.keyflow.KeyFlow;
import io.github.galsario.keyflow.compat.CompatibilityDatabase;
import io.github.galsario.keyflow.execution.ActionExecutor;
import io.github.galsario.keyflow.input.KeyConflictContext;
import io.github.galsario.keyflow.input.KeyModifier;
import io.github.galsario.keyflow.model.ActionEntry;
import io.github.galsario.keyflow.model.ExecutionMode;

import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_3675;

final class DevExecutorHarness {
    private static boolean ran;

    private DevExecutorHarness() {
    }

    static void run(CompatibilityDatabase compatibility) {
        if (ran || !FabricLoader.getInstance().isDevelopmentEnvironment()) return;
        ran = true;

        class_304 first = mapping("key.keyflow.harness.first");
        class_304 second = mapping("key.keyflow.harness.second");
        class_304 pulse = mapping("key.keyflow.harness.pulse");
        // first starts with field_1661 at 2. One scheduled CLICK should leave method_1436 true
        // exactly three times (2 preset plus 1 added) before it returns false.
        first.field_1661 = 2;
        ActionExecutor executor = new ActionExecutor(compatibility);

        executor.schedule(entry("harness:first", first, ExecutionMode.CLICK), result -> {});
        executor.tick();
        require(first.method_1436() && first.method_1436() && first.method_1436() && !first.method_1436(),
            "CLICK count was not preserved");
        // second was never scheduled, so any true result would mean a CLICK reached a mapping
        // other than its own.
        require(!second.method_1436(), "CLICK fanned out to another mapping");

        // PULSE must keep the mapping pressed through the first two ticks and release it on the
        // third.
        executor.schedule(entry("harness:pulse", pulse, ExecutionMode.PULSE), result -> {});
        executor.tick();
        require(pulse.method_1434(), "PULSE did not press mapping");
        executor.tick();
        require(pulse.method_1434(), "PULSE released too early");
        executor.tick();
        require(!pulse.method_1434(), "PULSE did not release mapping");
        // Releases anything the executor still holds before the success log.
        executor.releaseAll();
        KeyFlow.LOGGER.info("KeyFlow dev executor harness passed: precise unbound CLICK, no fan-out, preserved count, PULSE release");
    }

    /**
     * Builds an ActionEntry that uses the id as both identifier and title and takes the key from
     * the mapping's method_1431. Every other field gets a fixed value, so only the mapping and the
     * mode vary between cases.
     */
    private static ActionEntry entry(String id, class_304 mapping, ExecutionMode mode) {
        return new ActionEntry(
            id, mapping.method_1431(), id, "Harness", "harness", "keyflow", "KeyFlow", "Unbound", "Unbound",
            KeyModifier.NONE, KeyConflictContext.UNIVERSAL,
            false, false, mode, false, List.of(), List.of(), true, null, mapping, null
        );
    }

    private static class_304 mapping(String name) {
        // -1 leaves the mapping unbound
        return new class_304(name, class_3675.class_307.field_1668, -1,
            "key.categories.keyflow");
    }

    private static void require(boolean condition, String message) {
        if (!condition) throw new IllegalStateException("KeyFlow executor harness failed: " + message);
    }
}
