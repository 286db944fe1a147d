package io.github.galsario.keyflow.conflict;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class BindingSuggesterTest {
    @Test
    void freeFirstThenMnemonicDistanceModifierThenKey() {
        List<BindingSuggestion> ranked = BindingSuggester.rank(List.of(
                new BindingSuggestion("X", false, 10, 0, 0),
                new BindingSuggestion("B", true, 0, 0, 1),
                new BindingSuggestion("A", true, 0, 0, 1),
                new BindingSuggestion("D", true, 0, 2, 0),
                new BindingSuggestion("F", true, 0, 0, 0),
                new BindingSuggestion("M", true, 2, 5, 0)));
        assertEquals(List.of("M", "F", "D", "A", "B", "X"), ranked.stream().map(BindingSuggestion::key).toList());
    }
}
