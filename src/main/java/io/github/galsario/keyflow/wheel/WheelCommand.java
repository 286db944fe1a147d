package io.github.galsario.keyflow.wheel;

/// A wheel slot that sends a chat command instead of running an action.
/// `command` is kept without its leading `/`.
public final class WheelCommand {
    public String name;
    public String command;

    public WheelCommand(String name, String command) {
        this.name = name == null ? "" : name.trim();
        this.command = normalizeCommand(command);
    }

    public boolean valid() {
        return !normalizeCommand(command).isBlank();
    }

    public static String normalizeCommand(String command) {
        if (command == null) return "";
        String value = command.trim();
        return value.startsWith("/") ? value.substring(1) : value;
    }
}
