/*
 * Orders binding suggestions by descending score, breaks ties by ascending key string, and returns
 * them as a new unmodifiable list.
 */
package io.github.galsario.keyflow.conflict;

import java.util.Comparator;
import java.util.List;

public final class BindingSuggester {
    private BindingSuggester() {}

    public static List<BindingSuggestion> rank(List<BindingSuggestion> candidates) {
        return candidates.stream().sorted(Comparator.comparingInt(BindingSuggestion::score).reversed()
                .thenComparing(BindingSuggestion::key)).toList();
    }
}
