package io.github.galsario.keyflow.wheel;

import io.github.galsario.keyflow.model.ActionEntry;
import io.github.galsario.keyflow.model.ExecutionMode;

/// One resolved wheel slot: empty, an action (possibly hidden or missing from
/// the index), or a command. `actionId` is "" when the slot holds no action.
public record WheelSlot(int index, String actionId, ActionEntry action, WheelCommand command,
                        boolean hidden, boolean quick) {
    public WheelSlot(int index, String actionId, ActionEntry action, boolean hidden) {
        this(index, actionId, action, null, hidden, false);
    }

    public boolean empty() {
        return command == null && actionId.isBlank();
    }

    /// An action id whose action is not in the index.
    public boolean missing() {
        return command == null && !actionId.isBlank() && action == null;
    }

    public boolean executable() {
        if (command != null) return true;
        return action != null && !hidden && action.available() && action.executionMode() != ExecutionMode.BIND_ONLY;
    }

    public String label() {
        if (command != null) return command.name == null || command.name.isBlank() ? "/" + command.command : command.name;
        return action != null ? action.title() : actionId;
    }
}
