/*
 * Pairs a success flag with a translation key for the outcome; ok always uses
 * key.keyflow.executed, and failure takes the caller's key.
 */
package io.github.galsario.keyflow.execution;

public record ExecutionResult(boolean success, String translationKey) {
    public static ExecutionResult ok() {
        return new ExecutionResult(true, "key.keyflow.executed");
    }

    public static ExecutionResult failure(String key) {
        return new ExecutionResult(false, key);
    }
}
