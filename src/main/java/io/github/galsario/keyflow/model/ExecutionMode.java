package io.github.galsario.keyflow.model;

/// How an action runs from the palette or wheel: press its binding once,
/// hold it for a few ticks, refuse (bind only), or run an API `Runnable`.
public enum ExecutionMode {
    CLICK,
    PULSE,
    BIND_ONLY,
    CUSTOM
}
