/*
 * Holds one indexed action as an immutable record, and turns it into a SearchDocument for ranking.
 */
package io.github.galsario.keyflow.model;

import io.github.galsario.keyflow.input.KeyConflictContext;
import io.github.galsario.keyflow.input.KeyModifier;

import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_304;

/// One indexed action: a key binding or an API action. `icon`, `mapping` and
/// `customExecutor` may be null.
public record ActionEntry(
    String id,
    String translationKey,
    String title,
    String category,
    String rawCategory,
    String modId,
    String modName,
    String keyName,
    String defaultKeyName,
    KeyModifier modifier,
    KeyConflictContext conflictContext,
    boolean bound,
    boolean conflicted,
    ExecutionMode executionMode,
    boolean favorite,
    List<String> aliases,
    List<String> keywords,
    boolean available,
    class_2960 icon,
    class_304 mapping,
    Runnable customExecutor
) {
    /**
     * Adds the caller's usage count and featured flag. Unbound is the negation of bound, and
     * bind-only is true only for ExecutionMode.BIND_ONLY, so CLICK, PULSE and CUSTOM all give
     * false.
     */
    public SearchDocument searchDocument(long usage, boolean featured) {
        return new SearchDocument(id, title, translationKey, modId, modName, category, rawCategory, keyName,
            aliases, keywords, conflicted, !bound, favorite, executionMode == ExecutionMode.BIND_ONLY, featured,
            usage);
    }
}
