package io.github.galsario.keyflow.model;

import java.util.List;

/// One searchable row for `SearchEngine`.
public record SearchDocument(
    String id,
    String title,
    String translationKey,
    String modId,
    String modName,
    String category,
    String rawCategory,
    String keyName,
    List<String> aliases,
    List<String> keywords,
    boolean conflict,
    boolean unbound,
    boolean favorite,
    boolean bindOnly,
    boolean featured,
    long usage
) {}
