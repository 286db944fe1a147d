/*
 * Holds one candidate key with its traits, which score folds into a single ranking number.
 */
package io.github.galsario.keyflow.conflict;

public record BindingSuggestion(String key, boolean free, int mnemonicScore, int distance, int modifierCost) {
    public int score() {
        // Example: free, mnemonicScore 2, distance 4, modifierCost 1 gives 1000 + 40 - 12 - 25 =
        // 1003.
        return (free ? 1000 : -1000) + mnemonicScore * 20 - distance * 3 - modifierCost * 25;
    }
}
