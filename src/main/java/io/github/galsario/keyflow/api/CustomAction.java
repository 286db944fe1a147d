package io.github.galsario.keyflow.api;

import io.github.galsario.keyflow.model.ExecutionMode;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;

/// Public action contributed at runtime by another mod through `KeyFlowApi`.
/// `relatedMapping` and `icon` may be null.
public record CustomAction(
    class_2960 id,
    Supplier<class_2561> title,
    Supplier<class_2561> description,
    String category,
    String modId,
    List<String> keywords,
    List<String> aliases,
    BooleanSupplier availability,
    ExecutionMode executionMode,
    Runnable executor,
    class_304 relatedMapping,
    class_2960 icon
) {}
