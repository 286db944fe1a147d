package io.github.galsario.keyflow.input;

/// Where a binding is active. Fabric bindings are always universal.
public enum KeyConflictContext {
    UNIVERSAL
}
