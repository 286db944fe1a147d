/*
 * Runs queued actions one per tick and times pulsed mappings. schedule queues an entry with its
 * callback. Each tick first counts down active pulses and releases the expired ones, then runs at
 * most one queued action and hands its ExecutionResult to the callback. The execution mode picks
 * what running means: CLICK increments the mapping's field_1661, PULSE calls method_23481(true)
 * and starts a countdown, CUSTOM runs the supplied Runnable, and BIND_ONLY always fails.
 * releaseAll empties the queue and calls method_23481(false) on every mapping still counting down.
 */
package io.github.galsario.keyflow.execution;

import io.github.galsario.keyflow.KeyFlow;
import io.github.galsario.keyflow.compat.CompatibilityDatabase;
import io.github.galsario.keyflow.compat.CompatibilityRule;
import io.github.galsario.keyflow.model.ActionEntry;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_304;

public final class ActionExecutor {
    private final CompatibilityDatabase compatibility;
    /**
     * First-in, first-out: actions run in the order they were scheduled, one per tick.
     */
    private final Deque<Pending> pending = new ArrayDeque<>();
    /**
     * Remaining ticks per mapping, matched by identity; pulsing the same mapping again restarts
     * its count.
     */
    private final Map<class_304, Integer> releases = new IdentityHashMap<>();

    public ActionExecutor(CompatibilityDatabase compatibility) {
        this.compatibility = compatibility;
    }

    public void schedule(ActionEntry entry, Consumer<ExecutionResult> callback) {
        pending.addLast(new Pending(entry, callback));
    }

    public void tick() {
        // Countdown runs before execution, so a pulse started now is first decremented on the next
        // tick. Example: with 2 ticks started on tick N, the count is 1 after tick N+1 and is
        // released on tick N+2.
        releasePulses();
        Pending next = pending.pollFirst();
        if (next != null) {
            next.callback.accept(execute(next.entry));
        }
    }

    public void releaseAll() {
        releases.keySet().forEach(mapping -> mapping.method_23481(false));
        releases.clear();
        pending.clear();
    }

    private ExecutionResult execute(ActionEntry entry) {
        // Unavailable entries fail before their mode is considered.
        if (!entry.available()) {
            return ExecutionResult.failure("key.keyflow.unavailable");
        }
        try {
            return switch (entry.executionMode()) {
                case CLICK -> click(entry.mapping());
                case PULSE -> pulse(entry);
                case BIND_ONLY -> ExecutionResult.failure("key.keyflow.bind_only");
                case CUSTOM -> custom(entry.customExecutor());
            };
        } catch (Throwable t) {
            KeyFlow.LOGGER.error("Could not execute KeyFlow action {}", entry.id(), t);
            return ExecutionResult.failure("key.keyflow.execution_failed");
        }
    }

    private ExecutionResult click(class_304 mapping) {
        if (mapping == null) {
            return ExecutionResult.failure("key.keyflow.execution_failed");
        }
        mapping.field_1661++;
        return ExecutionResult.ok();
    }

    private ExecutionResult pulse(ActionEntry entry) {
        class_304 mapping = entry.mapping();
        if (mapping == null) {
            return ExecutionResult.failure("key.keyflow.execution_failed");
        }
        CompatibilityRule rule = compatibility.rule(entry.id());
        // No rule means 2 ticks; otherwise pulseTicks is clamped to 1..20, so 0 becomes 1 and 50
        // becomes 20.
        int ticks = rule == null ? 2 : Math.max(1, Math.min(20, rule.pulseTicks));
        mapping.method_23481(true);
        releases.put(mapping, ticks);
        return ExecutionResult.ok();
    }

    private ExecutionResult custom(Runnable runnable) {
        if (runnable == null) {
            return ExecutionResult.failure("key.keyflow.execution_failed");
        }
        runnable.run();
        return ExecutionResult.ok();
    }

    private void releasePulses() {
        Iterator<Map.Entry<class_304, Integer>> it = releases.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<class_304, Integer> entry = it.next();
            int remaining = entry.getValue() - 1;
            // At zero the mapping gets method_23481(false) and is removed while iterating, through
            // the iterator.
            if (remaining <= 0) {
                entry.getKey().method_23481(false);
                it.remove();
            } else {
                entry.setValue(remaining);
            }
        }
    }

    private record Pending(ActionEntry entry, Consumer<ExecutionResult> callback) {
    }
}
