/*
 * Ranks SearchDocuments against a parsed SearchQuery: filters drop documents, score() gives a
 * tiered match value plus a bonus, and results are ordered and cut to a limit. Normalized text per
 * document is built by prepare() and cached against the last list passed in.
 */
package io.github.galsario.keyflow.search;

import io.github.galsario.keyflow.model.SearchDocument;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Deterministic command search. Documents are normalized once per input list
 * instance, so repeated searches over the same list reuse the prepared rows.
 */
public final class SearchEngine {
    /**
     * Keyed by list identity, not content: a list changed in place keeps its old prepared rows, so
     * new contents need a new list instance.
     */
    private List<SearchDocument> cachedSource = List.of();
    private List<Prepared> cachedDocuments = List.of();

    /**
     * With empty query text nothing is dropped for scoring zero, so filter-only queries like
     * "!unbound" list every match ranked by bonus; equal scores order by normalized title, then
     * id.
     */
    public List<SearchResult> search(List<SearchDocument> documents, String rawQuery, int limit) {
        SearchQuery query = SearchQuery.parse(rawQuery);
        List<SearchResult> out = new ArrayList<>();
        for (Prepared prepared : prepare(documents)) {
            if (!matchesFilters(prepared, query)) continue;
            int score = score(prepared, query.text());
            if (!query.text().isEmpty() && score <= 0) continue;
            out.add(new SearchResult(prepared.source, score));
        }
        out.sort(Comparator.comparingInt(SearchResult::score).reversed()
            .thenComparing(r -> TextNormalizer.normalize(r.document().title()))
            .thenComparing(r -> r.document().id()));
        return out.size() <= limit ? List.copyOf(out) : List.copyOf(out.subList(0, limit));
    }

    private synchronized List<Prepared> prepare(List<SearchDocument> documents) {
        if (cachedSource == documents) return cachedDocuments;
        cachedSource = documents;
        cachedDocuments = documents.stream().map(Prepared::new).toList();
        return cachedDocuments;
    }

    private boolean matchesFilters(Prepared p, SearchQuery q) {
        SearchDocument d = p.source;
        // Every flag and every @mod filter must hold; a mod filter matches as a substring of
        // "modId modName".
        if (q.conflicts() && !d.conflict()) return false;
        if (q.unbound() && !d.unbound()) return false;
        if (q.favorites() && !d.favorite()) return false;
        if (q.bindOnly() && !d.bindOnly()) return false;
        return q.modFilters().stream().allMatch(p.mod::contains);
    }

    private int score(Prepared p, String query) {
        SearchDocument d = p.source;
        // Bonus: featured 60, favorite 20, usage capped at 15. Tiers are tried in order and the
        // first hit wins, so a title prefix (850) returns before an exact alias (900) is checked;
        // "inv" against title "inventory" on a featured action used 40 times gives 850 + 60 + 15 =
        // 925.
        int bonus = (d.featured() ? 60 : 0) + (d.favorite() ? 20 : 0) + (int) Math.min(15L, d.usage());
        if (query.isEmpty()) return bonus;

        String title = p.title;
        if (title.equals(query)) return 1000 + bonus;
        if (title.startsWith(query)) return 850 + bonus;
        if (wordPrefix(title, query)) return 760 + bonus;
        for (String alias : p.aliases) {
            if (alias.equals(query)) return 900 + bonus;
            if (alias.startsWith(query)) return 800 + bonus;
        }
        String modId = p.modId;
        if (modId.equals(query) || modId.startsWith(query)) return 650 + bonus;
        if (p.modName.contains(query)) return 570 + bonus;
        if (p.category.contains(query)) return 500 + bonus;
        if (p.haystack.contains(query)) return 400 + bonus;
        // Fuzzy fallback for single words only: "opnv" is a subsequence of "open inventory" and
        // scores 150 + min(100, 4 * 8) = 182 plus bonus.
        if (query.indexOf(' ') < 0 && isSubsequence(query, p.haystack)) {
            return 150 + Math.min(100, query.length() * 8) + bonus;
        }
        return 0;
    }

    private boolean wordPrefix(String value, String query) {
        for (String word : value.split(" ")) if (word.startsWith(query)) return true;
        return false;
    }

    private boolean isSubsequence(String needle, String haystack) {
        // Single characters would match nearly every haystack, so they never count.
        if (needle.length() < 2) return false;
        int n = 0;
        for (int i = 0; i < haystack.length() && n < needle.length(); i++) {
            if (needle.charAt(n) == haystack.charAt(i)) n++;
        }
        return n == needle.length();
    }

    private static final class Prepared {
        final SearchDocument source;
        final String title;
        final String modId;
        final String modName;
        final String mod;
        final String category;
        final List<String> aliases;
        final String haystack;

        Prepared(SearchDocument source) {
            this.source = source;
            this.title = TextNormalizer.normalize(source.title());
            this.modId = TextNormalizer.normalize(source.modId());
            this.modName = TextNormalizer.normalize(source.modName());
            this.mod = modId + " " + modName;
            this.category = TextNormalizer.normalize(source.category());
            this.aliases = source.aliases().stream().map(TextNormalizer::normalize).toList();
            // Joins normalized title and aliases with the raw translation key, category, key name
            // and keywords, then normalizes the whole string; mod id and mod name are not part of
            // it.
            this.haystack = TextNormalizer.normalize(String.join(" ",
                title,
                source.translationKey(),
                source.rawCategory(),
                source.keyName(),
                String.join(" ", aliases),
                String.join(" ", source.keywords())
            ));
        }
    }
}
