/*
 * Splits normalized input on spaces into free text, @mod filters and ! flags: "@create !unbound
 * open door" gives text "open door", mod filter "create" and unbound set.
 */
package io.github.galsario.keyflow.search;

import java.util.ArrayList;
import java.util.List;

public record SearchQuery(String text,
                          List<String> modFilters,
                          boolean conflicts,
                          boolean unbound,
                          boolean favorites,
                          boolean bindOnly) {
    public static SearchQuery parse(String input) {
        List<String> words = new ArrayList<>();
        List<String> mods = new ArrayList<>();
        boolean conflicts = false, unbound = false, favorites = false, bindOnly = false;
        for (String token : TextNormalizer.normalize(input).split(" ")) {
            if (token.isBlank()) continue;
            // A bare "@" stays a plain word, as does any unrecognized "!" token; flags are
            // compared against the normalized token.
            if (token.startsWith("@") && token.length() > 1) mods.add(token.substring(1));
            else if (token.equals("!conflict")) conflicts = true;
            else if (token.equals("!unbound")) unbound = true;
            else if (token.equals("!favorite")) favorites = true;
            else if (token.equals("!bindonly")) bindOnly = true;
            else words.add(token);
        }
        return new SearchQuery(String.join(" ", words), List.copyOf(mods), conflicts, unbound, favorites, bindOnly);
    }
}
