package io.github.galsario.keyflow.persistence;

import io.github.galsario.keyflow.model.OpenView;
import io.github.galsario.keyflow.wheel.WheelCommand;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/// Everything KeyFlow remembers for the user, stored as `user-state.json`.
public final class UserState {
    /// Action id -> successful runs, for search ranking.
    public Map<String, Long> usage = new LinkedHashMap<>();
    public Set<String> favorites = new LinkedHashSet<>();
    /// Action id -> the user's own search aliases.
    public Map<String, Set<String>> aliases = new LinkedHashMap<>();
    /// Action id -> `ExecutionMode` name chosen in the details screen.
    public Map<String, String> executionOverrides = new LinkedHashMap<>();
    public Set<String> hiddenActions = new LinkedHashSet<>();
    public Set<String> protectedActions = new LinkedHashSet<>();
    /// Action id -> binding written by KeyFlow, in `BindingCodec` form.
    public Map<String, String> bindingOverrides = new LinkedHashMap<>();
    /// `profileId@version` -> `RecommendationDelivery` decision.
    public Map<String, String> recommendationDecisions = new LinkedHashMap<>();
    public boolean onboardingSeen;
    public OpenView openView = OpenView.WHEEL;

    /// Wheel slots in order: an action id, or "" for an empty or command slot.
    /// Empty until the wheel is first initialized; its size is the slot count.
    public List<String> wheelSlots = new ArrayList<>();
    /// Slot index -> command of a command slot.
    public Map<Integer, WheelCommand> wheelCommands = new LinkedHashMap<>();
    /// Slot run on a quick tap of the open key, or -1.
    public int wheelQuickSlot = -1;
}
