package io.github.galsario.keyflow.wheel;

import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.index.ActionIndex;
import io.github.galsario.keyflow.model.ActionEntry;
import io.github.galsario.keyflow.model.ExecutionMode;
import io.github.galsario.keyflow.model.OpenView;
import io.github.galsario.keyflow.persistence.UserState;
import io.github.galsario.keyflow.profile.PackProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/// The user's wheel. Slots live in `UserState` as action ids and commands;
/// `slots()` resolves them against the index and keeps the result until the
/// wheel changes or the index is rebuilt.
public final class WheelModel {
    private static final int MIN_SLOTS = 4;
    private static final int MAX_SLOTS = 16;
    private static final int DEFAULT_SLOTS = 8;

    private final KeyFlowClient client;
    private List<WheelSlot> resolved;

    public WheelModel(KeyFlowClient client) {
        this.client = client;
    }

    public enum AddResult {
        ADDED,
        ALREADY_PRESENT,
        FULL,
        NOT_EXECUTABLE
    }

    /// The first time, fills the wheel from the pack profile's wheel defaults,
    /// or with empty slots when the pack sets none.
    public void ensureInitialized() {
        UserState state = client.state();
        if (!state.wheelSlots.isEmpty()) return;
        PackProfile profile = client.profiles().profile();
        List<String> defaults = profile == null || profile.wheelDefaults == null ? List.of() : profile.wheelDefaults;
        List<String> ids = new ArrayList<>(defaults.subList(0, Math.min(MAX_SLOTS, defaults.size())));
        int count = ids.isEmpty() ? DEFAULT_SLOTS : Math.max(MIN_SLOTS, ids.size());
        while (ids.size() < count) ids.add("");
        state.wheelSlots = ids;
        resolved = null;
        client.markStateDirty();
    }

    /// Called after the index is rebuilt. Must not touch `client.index()`.
    public void invalidate() {
        resolved = null;
    }

    public List<WheelSlot> slots() {
        // index() may rebuild the index, which invalidates; resolve afterwards.
        ActionIndex index = client.index();
        ensureInitialized();
        if (resolved == null) resolved = resolve(index);
        return resolved;
    }

    public WheelSlot slot(int index) {
        return slots().get(index);
    }

    public int slotCount() {
        return ids().size();
    }

    /// Sets 4 to 16 slots; false when shrinking would drop a filled slot.
    public boolean setSlotCount(int count) {
        List<String> ids = ids();
        int target = Math.max(MIN_SLOTS, Math.min(MAX_SLOTS, count));
        for (int i = target; i < ids.size(); i++) {
            if (filled(i)) return false;
        }
        while (ids.size() > target) ids.remove(ids.size() - 1);
        while (ids.size() < target) ids.add("");
        save();
        return true;
    }

    /// Puts an action in a slot, moving it there when it is already elsewhere.
    public boolean assign(int index, ActionEntry action) {
        List<String> ids = ids();
        if (index < 0 || index >= ids.size() || !canAssign(action)) return false;
        UserState state = client.state();
        int existing = ids.indexOf(action.id());
        if (existing >= 0 && existing != index) {
            ids.set(existing, "");
            if (state.wheelQuickSlot == existing) state.wheelQuickSlot = index;
        }
        ids.set(index, action.id());
        state.wheelCommands.remove(index);
        save();
        return true;
    }

    public boolean assignCommand(int index, WheelCommand command) {
        List<String> ids = ids();
        if (index < 0 || index >= ids.size()) return false;
        ids.set(index, "");
        client.state().wheelCommands.put(index, command);
        save();
        return true;
    }

    public void remove(int index) {
        ids().set(index, "");
        UserState state = client.state();
        state.wheelCommands.remove(index);
        if (state.wheelQuickSlot == index) state.wheelQuickSlot = -1;
        save();
    }

    /// Swaps a slot with its neighbour in `direction`, wrapping around; returns
    /// the slot's new index.
    public int move(int index, int direction) {
        List<String> ids = ids();
        int target = Math.floorMod(index + Integer.signum(direction), ids.size());
        UserState state = client.state();
        String id = ids.get(index);
        ids.set(index, ids.get(target));
        ids.set(target, id);
        Map<Integer, WheelCommand> commands = state.wheelCommands;
        WheelCommand command = commands.remove(index);
        WheelCommand other = commands.remove(target);
        if (other != null) commands.put(index, other);
        if (command != null) commands.put(target, command);
        if (state.wheelQuickSlot == index) state.wheelQuickSlot = target;
        else if (state.wheelQuickSlot == target) state.wheelQuickSlot = index;
        save();
        return target;
    }

    /// Puts an action in the first empty slot.
    public AddResult add(ActionEntry action) {
        if (contains(action.id())) return AddResult.ALREADY_PRESENT;
        if (!canAssign(action)) return AddResult.NOT_EXECUTABLE;
        int empty = firstEmptySlot();
        if (empty < 0) return AddResult.FULL;
        assign(empty, action);
        return AddResult.ADDED;
    }

    public boolean contains(String id) {
        return ids().contains(id);
    }

    public int indexOf(String id) {
        return ids().indexOf(id);
    }

    public int firstEmptySlot() {
        List<String> ids = ids();
        for (int i = 0; i < ids.size(); i++) {
            if (!filled(i)) return i;
        }
        return -1;
    }

    public int quickSlotIndex() {
        return client.state().wheelQuickSlot;
    }

    /// Makes a slot the quick slot, or clears it when it already is; false for
    /// a slot that cannot run.
    public boolean toggleQuickSlot(int index) {
        UserState state = client.state();
        if (state.wheelQuickSlot == index) {
            state.wheelQuickSlot = -1;
        } else if (slot(index).executable()) {
            state.wheelQuickSlot = index;
        } else {
            return false;
        }
        save();
        return true;
    }

    public void setOpenView(OpenView view) {
        client.state().openView = view;
        save();
    }

    /// Whether an action may go on the wheel: available and not bind-only.
    public static boolean canAssign(ActionEntry action) {
        return action.available() && action.executionMode() != ExecutionMode.BIND_ONLY;
    }

    private List<String> ids() {
        ensureInitialized();
        return client.state().wheelSlots;
    }

    private boolean filled(int index) {
        return !client.state().wheelSlots.get(index).isBlank() || client.state().wheelCommands.containsKey(index);
    }

    private List<WheelSlot> resolve(ActionIndex index) {
        UserState state = client.state();
        List<WheelSlot> slots = new ArrayList<>(state.wheelSlots.size());
        for (int i = 0; i < state.wheelSlots.size(); i++) {
            boolean quick = i == state.wheelQuickSlot;
            WheelCommand command = state.wheelCommands.get(i);
            String id = state.wheelSlots.get(i);
            if (command != null) {
                slots.add(new WheelSlot(i, "", null, command, false, quick));
            } else if (id.isBlank()) {
                slots.add(new WheelSlot(i, "", null, null, false, quick));
            } else {
                // Not in the visible index but known to the catalog; hidden only by the pack profile
                ActionEntry action = index.get(id);
                if (action == null) action = index.getAuthor(id);
                boolean hidden = action != null && client.profiles().hidden(id, state);
                slots.add(new WheelSlot(i, id, action, null, hidden, quick));
            }
        }
        return List.copyOf(slots);
    }

    private void save() {
        resolved = null;
        client.markStateDirty();
        client.saveState();
    }
}
