/*
 * Writes key changes to class_304 mappings, stores each single rebind as an encoded override in
 * the client's user state, and keeps one level of undo. Every path ends in applyInternal. It
 * snapshots the current keys, writes the new ones, calls class_304.method_1426 and the options'
 * method_1640, then rebuilds the client's index. If any step throws a RuntimeException, the
 * snapshot is written back before rethrowing. Only apply records that snapshot for undo, and undo
 * replays it without recording, so a second undo does nothing.
 */
package io.github.galsario.keyflow.conflict;

import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.input.KeyModifier;
import io.github.galsario.keyflow.model.ActionEntry;
import io.github.galsario.keyflow.profile.BindingCodec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

public final class RebindService {
    private final KeyFlowClient client;
    /**
     * Keys as they were before the last remembered apply; it is replaced on each apply, not
     * stacked, and empty means nothing to undo.
     */
    private List<Snapshot> undo = List.of();

    public RebindService(KeyFlowClient client) {
        this.client = client;
    }

    public void rebind(ActionEntry action, class_3675.class_306 key, KeyModifier modifier) {
        // An action with no mapping is skipped entirely, so no override is stored and undo is left
        // unchanged.
        if (action.mapping() == null) {
            return;
        }
        apply(List.of(new Change(action.mapping(), key, modifier)));
        // Reached only if apply did not throw; the override is keyed by action id and replaces any
        // earlier one.
        client.state().bindingOverrides.put(action.id(), BindingCodec.encode(modifier, key));
        client.markStateDirty();
    }

    public void reset(ActionEntry action) {
        if (action.mapping() == null) {
            return;
        }
        // Goes through rebind, so resetting also stores an override and replaces the undo
        // snapshot.
        rebind(action, action.mapping().method_1429(), KeyModifier.NONE);
    }

    public void unbind(ActionEntry action) {
        // The null-mapping check happens inside rebind.
        rebind(action, class_3675.field_16237, KeyModifier.NONE);
    }

    public boolean canUndo() {
        return !undo.isEmpty();
    }

    public void undo() {
        if (undo.isEmpty()) {
            return;
        }
        // The snapshot is turned back into changes so it can reuse the same apply path.
        List<Change> reverse = undo.stream().map(s -> new Change(s.mapping, s.key, s.modifier)).toList();
        // Cleared before reapplying, so undo is single-use even if the reapply throws.
        undo = List.of();
        applyInternal(reverse, false);
    }

    public void apply(List<Change> changes) {
        applyInternal(changes, true);
    }

    private void applyInternal(List<Change> changes, boolean remember) {
        class_310 mc = class_310.method_1551();
        List<Snapshot> snapshot = new ArrayList<>();
        for (Change change : changes) {
            // All old keys are captured before any write, so a failure part way through can
            // restore every mapping in the batch.
            snapshot.add(new Snapshot(change.mapping, change.mapping.field_1655, KeyModifier.NONE));
        }

        try {
            for (Change change : changes) {
                change.mapping.method_1422(change.key);
            }
            class_304.method_1426();
            mc.field_1690.method_1640();
            if (remember) {
                // Undo is replaced only after the writes and both refresh calls succeed.
                undo = List.copyOf(snapshot);
            }
            // This sits inside the try, so a failing index rebuild also rolls the keys back.
            client.rebuildIndex();
        } catch (RuntimeException e) {
            // Roll back to the previous bindings before rethrowing
            for (Snapshot old : snapshot) {
                old.mapping.method_1422(old.key);
            }
            class_304.method_1426();
            throw e;
        }
    }

    public record Change(class_304 mapping, class_3675.class_306 key, KeyModifier modifier) {
    }

    private record Snapshot(class_304 mapping, class_3675.class_306 key, KeyModifier modifier) {
    }
}
