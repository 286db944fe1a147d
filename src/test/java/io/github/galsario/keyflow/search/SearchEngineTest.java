/*
 * Checks query parsing, filtering and ranking in SearchEngine on hand-built SearchDocuments. The
 * eight-argument doc turns a flags string into the five boolean fields, and the two-argument form
 * makes a plain vanilla Misc document. ids runs a search and keeps only the ids in result order,
 * so each assertion states both which documents match and their ranking.
 */
package io.github.galsario.keyflow.search;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.galsario.keyflow.model.SearchDocument;

import java.util.List;

import org.junit.jupiter.api.Test;

class SearchEngineTest {
    private final SearchEngine engine = new SearchEngine();

    private static SearchDocument doc(String id, String title) {
        return doc(id, title, "vanilla", "Vanilla", "Misc", List.of(), "", 0);
    }

    /// flags: c conflict, u unbound, f favorite, b bind-only, * featured
    private static SearchDocument doc(String id, String title, String modId, String modName, String category,
                                      List<String> aliases, String flags, long usage) {
        // Each flag letter is tested with contains, so the order of letters in the string doesn't
        // matter.
        return new SearchDocument(id, title, "key." + id, modId, modName, category, "key.categories.misc", "K",
                aliases, List.of(), flags.contains("c"), flags.contains("u"), flags.contains("f"),
                flags.contains("b"), flags.contains("*"), usage);
    }

    private List<String> ids(List<SearchDocument> docs, String query, int limit) {
        return engine.search(docs, query, limit).stream().map(r -> r.document().id()).toList();
    }

    @Test
    void queryParsesFilterTokensAndKeepsTheRest() {
        // Filter tokens are case-insensitive; "@Create" becomes the mod filter "create".
        // "openDoor" is split at the case change into "open door", and runs of spaces collapse.
        // Unknown "!other" and a bare "@" are left in the text.
        SearchQuery q = SearchQuery.parse("@Create  !Conflict openDoor !unbound !favorite !bindonly !other @");
        assertEquals("open door !other @", q.text());
        assertEquals(List.of("create"), q.modFilters());
        assertTrue(q.conflicts() && q.unbound() && q.favorites() && q.bindOnly());
        SearchQuery plain = SearchQuery.parse("door");
        assertFalse(plain.conflicts() || plain.unbound() || plain.favorites() || plain.bindOnly());
    }

    @Test
    void filtersKeepOnlyMatchingDocuments() {
        List<SearchDocument> docs = List.of(
                doc("a", "Alpha", "create", "Create", "Misc", List.of(), "c", 0),
                doc("b", "Beta", "vanilla", "Vanilla", "Misc", List.of(), "u", 0),
                doc("c", "Gamma", "journeymap", "Journey Map", "Misc", List.of(), "f", 0),
                doc("d", "Delta", "vanilla", "Vanilla", "Misc", List.of(), "b", 0));
        assertEquals(List.of("a"), ids(docs, "!conflict", 10));
        assertEquals(List.of("b"), ids(docs, "!unbound", 10));
        assertEquals(List.of("c"), ids(docs, "!favorite", 10));
        assertEquals(List.of("d"), ids(docs, "!bindonly", 10));
        assertEquals(List.of("a"), ids(docs, "@create", 10));
        // Two mod filters together narrow to the document whose mod name "Journey Map" matches
        // both.
        assertEquals(List.of("c"), ids(docs, "@journey @map", 10));
        // Filters and text combine: each must hold, so a create document that isn't unbound, or
        // isn't titled Beta, gives nothing.
        assertEquals(List.of(), ids(docs, "@create !unbound", 10));
        assertEquals(List.of(), ids(docs, "@create beta", 10));
    }

    @Test
    void rankingFollowsMatchKind() {
        List<SearchDocument> docs = List.of(
                doc("sub", "Melee Attack Pose"),
                doc("hay", "Toggle", "vanilla", "Vanilla", "Misc", List.of("minimap"), "", 0),
                doc("cat", "Waypoints", "vanilla", "Vanilla", "Map Tools", List.of(), "", 0),
                doc("name", "Compass", "journey", "Journey Map", "Misc", List.of(), "", 0),
                doc("modid", "Teleport", "mapmod", "Other", "Misc", List.of(), "", 0),
                doc("word", "Open Map"),
                doc("aliaspre", "Globe", "vanilla", "Vanilla", "Misc", List.of("mapper"), "", 0),
                doc("prefix", "Mapping Tool"),
                doc("alias", "Atlas", "vanilla", "Vanilla", "Misc", List.of("map"), "", 0),
                doc("exact", "Map"),
                doc("none", "Zzz"));
        // Expected order for "map": exact title, then exact alias, then title prefix, then alias
        // prefix, then a whole title word. After those come mod id and mod name, then category.
        // Next is "minimap", which holds "map" inside an alias, and last "Melee Attack Pose",
        // whose title has m, a and p in order but not together. "Zzz" doesn't match.
        assertEquals(List.of("exact", "alias", "prefix", "aliaspre", "word", "modid", "name", "cat", "hay", "sub"),
                ids(docs, "map", 20));
        // A query of two one-letter words matches none of these documents.
        assertEquals(List.of(), ids(docs, "m k", 20));
    }

    @Test
    void bonusesReorderWithinAKindAndUsageIsCapped() {
        List<SearchDocument> docs = List.of(
                doc("a", "Maps A"),
                doc("b", "Maps B", "vanilla", "Vanilla", "Misc", List.of(), "", 1000),
                doc("c", "Maps C", "vanilla", "Vanilla", "Misc", List.of(), "f", 0),
                doc("d", "Maps D", "vanilla", "Vanilla", "Misc", List.of(), "*", 0),
                doc("e", "Map"));
        // The exact match e stays first, since bonuses reorder only within a kind. Among the
        // "Maps" prefixes, featured ranks above favorite, which ranks above usage, so even 1000
        // uses rank below a favorite.
        assertEquals(List.of("e", "d", "c", "b", "a"), ids(docs, "map", 10));
        // With an empty query only bonuses order the list; e and a have none and tie, so "Map"
        // sorts before "Maps A" by title.
        assertEquals(List.of("d", "c", "b", "e", "a"), ids(docs, "", 10));
    }

    @Test
    void tiesSortByTitleThenIdAndLimitCuts() {
        List<SearchDocument> docs = List.of(doc("z", "Beta"), doc("y", "alpha"), doc("x", "Beta"));
        // Title order ignores case, so "alpha" comes before "Beta"; the two Betas then fall back
        // to id, x before z.
        assertEquals(List.of("y", "x", "z"), ids(docs, "", 10));
        // The limit cuts after sorting, keeping the first two.
        assertEquals(List.of("y", "x"), ids(docs, "", 2));
        assertEquals(List.of("q"), ids(List.of(doc("q", "Beta")), "beta", 10));
    }
}
