/*
 * Adds a search box and a cycling filter button to a class_6599 screen, then rewrites the entry
 * list of its class_459 so that only matching rows show. attach finds the list among the screen's
 * children and builds a controller, which it stores in a weak map keyed by screen; it carries over
 * the previous controller's query and mode so a re-init keeps them. keyPressed, render and detach
 * look the controller up in that map. The constructor catalogs the original entries once into
 * ordered groups of rows. Each filter pass recomputes the conflict and unbound counts, then shows
 * the original entries, filters them in their original order, or ranks them with SearchEngine.
 * Every render compares a fingerprint of the bindings and, when it changes, refreshes all entries
 * and reapplies the filter without resetting scroll.
 */
package io.github.galsario.keyflow.ui;

import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.index.ModOwnerResolver;
import io.github.galsario.keyflow.model.SearchDocument;
import io.github.galsario.keyflow.search.SearchEngine;
import io.github.galsario.keyflow.search.SearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.class_1074;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_459;
import net.minecraft.class_6599;
import net.minecraft.class_7919;
import org.lwjgl.glfw.GLFW;

public final class KeyBindsSearchController {
    private static final int HEADER_HEIGHT = 14;
    private static final int FOOTER_HEIGHT = 25;
    private static final int SEARCH_TOP = 14;
    private static final int CONTROL_HEIGHT = 18;
    /**
     * 14 + 18 + 3 = 35, so the list starts 3 pixels below the bottom of the search controls.
     */
    private static final int LIST_TOP = SEARCH_TOP + CONTROL_HEIGHT + 3;
    /**
     * Weak keys let an entry drop once its screen is no longer strongly reachable elsewhere, so an
     * explicit detach is not the only way out.
     */
    private static final Map<class_6599, KeyBindsSearchController> ACTIVE = new WeakHashMap<>();

    /**
     * A header entry, its zero-based position among headers, and the rows that followed it in the
     * original entry list.
     */
    private record Group(class_459.class_460 category, int order, List<Row> rows) {
    }

    private record Catalog(List<Group> groups, List<Row> rows) {
    }

    /**
     * id is rowOrder as a decimal string, so it is unique within one catalog and lets search
     * results be mapped back to rows.
     */
    private static final class Row {
        private final String id;
        private final class_459.class_462 entry;
        private final class_304 mapping;
        private final Group group;
        private final int order;
        private final String actionName;
        private final String categoryName;
        private final String modId;
        private final String modName;
        /**
         * The only mutable field; updateCounts rewrites it at the start of every applyFilter,
         * before matchesMode and document read it.
         */
        private boolean conflicted;

        private Row(String id, class_459.class_462 entry, class_304 mapping, Group group, int order,
                    String actionName, String categoryName, String modId, String modName, boolean conflicted) {
            this.id = id;
            this.entry = entry;
            this.mapping = mapping;
            this.group = group;
            this.order = order;
            this.actionName = actionName;
            this.categoryName = categoryName;
            this.modId = modId;
            this.modName = modName;
            this.conflicted = conflicted;
        }

        String id() {
            return id;
        }

        class_459.class_462 entry() {
            return entry;
        }

        class_304 mapping() {
            return mapping;
        }

        Group group() {
            return group;
        }

        int order() {
            return order;
        }

        String actionName() {
            return actionName;
        }

        String categoryName() {
            return categoryName;
        }

        String modId() {
            return modId;
        }

        String modName() {
            return modName;
        }

        boolean conflicted() {
            return conflicted;
        }

        void conflicted(boolean conflicted) {
            this.conflicted = conflicted;
        }
    }

    private final class_6599 screen;
    private final class_459 list;
    /**
     * Snapshot taken before any filtering; it is the source for the unfiltered view and for
     * restoreAndRefreshAllEntries.
     */
    private final List<class_459.class_461> originalEntries;
    private final List<Group> groups;
    private final List<Row> rows;
    private final SearchEngine searchEngine = new SearchEngine();
    private final class_342 searchBox;
    private final class_4185 filterButton;

    private KeyBindsFilterMode mode;
    private String bindingFingerprint;
    private int conflictCount;
    private int unboundCount;
    /**
     * Counts visible rows only, never headers; render shows an empty-state message when it is
     * zero.
     */
    private int visibleCount;

    private KeyBindsSearchController(class_6599 screen, class_459 list, String initialQuery,
                                     KeyBindsFilterMode initialMode, Consumer<class_364> addListener) {
        this.screen = screen;
        this.list = list;
        this.mode = initialMode;
        // Copied because applyFilter clears and refills this same list later.
        this.originalEntries = List.copyOf(list.method_25396());

        Catalog catalog = catalog(originalEntries);
        this.groups = catalog.groups();
        this.rows = catalog.rows();

        // Reserve header and footer space for the search controls, then re-lay out.
        screen.field_49503.method_48995(SEARCH_TOP);
        screen.field_49503.method_48991(FOOTER_HEIGHT);
        screen.field_49503.method_48222();

        // Example for a screen width of 400: controlsWidth = min(310, max(180, 380)) = 310,
        // filterWidth = min(108, max(82, 103)) = 103, searchWidth = 310 - 103 - 6 = 201, left =
        // (400 - 310) / 2 = 45.
        int controlsWidth = Math.min(310, Math.max(180, screen.field_22789 - 20));
        int filterWidth = Math.min(108, Math.max(82, controlsWidth / 3));
        int searchWidth = controlsWidth - filterWidth - 6;
        int left = (screen.field_22789 - controlsWidth) / 2;

        searchBox = new class_342(class_310.method_1551().field_1772, left, SEARCH_TOP,
                searchWidth, CONTROL_HEIGHT, class_2561.method_43471("controls.keyflow.search"));
        searchBox.method_1880(128);
        searchBox.method_47404(class_2561.method_43471("controls.keyflow.search_hint"));
        // The query is set before the change listener is attached, so it does not trigger a filter
        // pass; the constructor applies the filter once at its end instead.
        searchBox.method_1852(initialQuery);
        addListener.accept(searchBox);

        filterButton = class_4185.method_46430(class_2561.method_43473(),
                        button -> {
                            // Cycles via mode.next() and refilters from the top, which also
                            // relabels the button.
                            mode = mode.next();
                            applyFilter(true);
                        })
                .method_46434(left + searchWidth + 6, SEARCH_TOP, filterWidth, CONTROL_HEIGHT)
                .method_46431();
        addListener.accept(filterButton);

        searchBox.method_1863(text -> applyFilter(true));
        // Example: with a screen height of 240 the list gets 240 - 35 - 25 = 180 pixels of height,
        // starting at y 35.
        list.method_57714(screen.field_22789 + 45, screen.field_22790 - LIST_TOP - FOOTER_HEIGHT, LIST_TOP);
        // Taken before the first filter so the first render sees no change and does not refresh.
        bindingFingerprint = fingerprint();
        applyFilter(true);
    }

    /**
     * If the children hold no class_459 nothing is registered, and keyPressed, render and detach
     * then find no controller and do nothing.
     */
    public static void attach(class_6599 screen, List<class_364> children, Consumer<class_364> addListener) {
        class_459 list = children.stream()
                .filter(class_459.class::isInstance)
                .map(class_459.class::cast)
                .findFirst()
                .orElse(null);
        if (list == null) {
            return;
        }

        KeyBindsSearchController previous = ACTIVE.get(screen);
        String query = previous == null ? "" : previous.searchBox.method_1882();
        KeyBindsFilterMode mode = previous == null ? KeyBindsFilterMode.ALL : previous.mode;
        ACTIVE.put(screen, new KeyBindsSearchController(screen, list, query, mode, addListener));
    }

    /**
     * Returns false whenever the key is not handled, so the screen's own key handling still runs.
     */
    public static boolean keyPressed(class_6599 screen, int keyCode) {
        KeyBindsSearchController controller = ACTIVE.get(screen);
        // While the screen's field_34799 is set, the shortcut is ignored;
        // refreshAfterBindingChange skips in the same state.
        if (controller == null || screen.field_34799 != null) {
            return false;
        }
        // Fires on F together with method_25441(), the same check KeybindCaptureScreen maps to
        // KeyModifier.CONTROL; it moves focus into the search box and consumes the key.
        if (keyCode == GLFW.GLFW_KEY_F && class_437.method_25441()) {
            screen.method_25395(controller.searchBox);
            controller.searchBox.method_25365(true);
            controller.searchBox.method_1872(false);
            controller.searchBox.method_1884(0);
            return true;
        }
        return false;
    }

    public static void render(class_6599 screen, class_332 graphics) {
        KeyBindsSearchController controller = ACTIVE.get(screen);
        if (controller == null) {
            return;
        }

        // Runs every frame, so a binding changed elsewhere is picked up on the next render.
        controller.refreshAfterBindingChange();
        // A non-blank query always gets no_matches; otherwise the message follows the mode. With
        // mode ALL and an empty query this happens only when the catalog has no rows.
        if (controller.visibleCount == 0) {
            class_2561 message = !controller.searchBox.method_1882().isBlank()
                    ? class_2561.method_43471("controls.keyflow.no_matches")
                    : switch (controller.mode) {
                        case ALL -> class_2561.method_43471("controls.keyflow.no_matches");
                        case CONFLICTS -> class_2561.method_43471("controls.keyflow.no_conflicts");
                        case UNBOUND -> class_2561.method_43471("controls.keyflow.no_unbound");
                    };
            graphics.method_27534(class_310.method_1551().field_1772, message,
                    screen.field_22789 / 2, controller.list.method_46427() + 14, 0xA0A0A0);
        }
    }

    public static void detach(class_6599 screen) {
        ACTIVE.remove(screen);
    }

    /**
     * Compares the current fingerprint with the stored one and does nothing while they match.
     */
    private void refreshAfterBindingChange() {
        if (screen.field_34799 != null) {
            return;
        }
        String current = fingerprint();
        if (current.equals(bindingFingerprint)) {
            return;
        }

        bindingFingerprint = current;
        // Puts every original entry back before method_49007 runs, so that call covers the entries
        // the current filter hides too; applyFilter then replaces the list again.
        restoreAndRefreshAllEntries();
        KeyFlowClient.get().markIndexDirty();
        // false keeps the scroll position, so a rebind does not jump the view back to the top.
        applyFilter(false);
    }

    private void restoreAndRefreshAllEntries() {
        list.method_25396().clear();
        list.method_25396().addAll(originalEntries);
        list.method_49007();
    }

    private void applyFilter(boolean resetScroll) {
        // Must run first: matchesMode and the search documents read the conflicted flags it sets.
        updateCounts();

        String query = searchBox.method_1882().trim();
        List<class_459.class_461> visible;
        // With no query and mode ALL the original entries, headers included, are shown as they
        // are, and every row counts as visible.
        if (query.isEmpty() && mode == KeyBindsFilterMode.ALL) {
            visible = originalEntries;
            visibleCount = rows.size();
        } else if (query.isEmpty()) {
            visible = filterInVanillaOrder();
        } else {
            visible = searchByRelevance(query);
        }

        list.method_25396().clear();
        list.method_25396().addAll(visible);
        list.method_49007();
        // Typing and mode changes pass true and return to the top; a binding refresh passes false.
        if (resetScroll) {
            list.method_25307(0);
        }
        updateFilterButton();
    }

    /**
     * Keeps group and row order and drops a group's header when none of its rows match the mode.
     */
    private List<class_459.class_461> filterInVanillaOrder() {
        List<class_459.class_461> visible = new ArrayList<>();
        visibleCount = 0;
        for (Group group : groups) {
            List<Row> matches = group.rows().stream().filter(this::matchesMode).toList();
            if (matches.isEmpty()) {
                continue;
            }
            visible.add(group.category());
            matches.forEach(row -> visible.add(row.entry()));
            visibleCount += matches.size();
        }
        return visible;
    }

    private List<class_459.class_461> searchByRelevance(String query) {
        // The mode filter runs before searching, so the engine ranks only rows the mode allows.
        List<SearchDocument> documents = rows.stream()
                .filter(this::matchesMode)
                .map(this::document)
                .toList();
        Map<String, Row> rowsById = new HashMap<>();
        rows.forEach(row -> rowsById.put(row.id(), row));

        Map<Group, List<RankedRow>> grouped = new LinkedHashMap<>();
        // Integer.MAX_VALUE leaves the result count uncapped; results whose id maps to no row are
        // skipped.
        for (SearchResult result : searchEngine.search(documents, query, Integer.MAX_VALUE)) {
            Row row = rowsById.get(result.document().id());
            if (row != null) {
                grouped.computeIfAbsent(row.group(), ignored -> new ArrayList<>())
                        .add(new RankedRow(row, result.score()));
            }
        }

        List<Map.Entry<Group, List<RankedRow>>> orderedGroups = new ArrayList<>(grouped.entrySet());
        // Groups are ordered by their best row score, highest first, with ties kept in original
        // order. Example: group A (order 0, best 40) and group B (order 1, best 90) show as B,
        // then A.
        orderedGroups.sort((left, right) -> {
            int score = Integer.compare(bestScore(right.getValue()), bestScore(left.getValue()));
            return score != 0 ? score : Integer.compare(left.getKey().order(), right.getKey().order());
        });

        List<class_459.class_461> visible = new ArrayList<>();
        visibleCount = 0;
        for (Map.Entry<Group, List<RankedRow>> groupRows : orderedGroups) {
            // Within a group, rows go by score, highest first; equal scores keep their original
            // row order.
            groupRows.getValue().sort((left, right) -> {
                int score = Integer.compare(right.score(), left.score());
                return score != 0 ? score : Integer.compare(left.row().order(), right.row().order());
            });
            visible.add(groupRows.getKey().category());
            groupRows.getValue().forEach(row -> visible.add(row.row().entry()));
            visibleCount += groupRows.getValue().size();
        }
        return visible;
    }

    private static int bestScore(List<RankedRow> rows) {
        // orElse(0) is never reached from searchByRelevance, because a group enters the map only
        // together with its first row.
        return rows.stream().mapToInt(RankedRow::score).max().orElse(0);
    }

    private record RankedRow(Row row, int score) {
    }

    /**
     * Names come from the catalog, while the key strings, the conflicted flag and method_1415()
     * are read at call time, so each search sees the current binding state.
     */
    private SearchDocument document(Row row) {
        class_304 mapping = row.mapping();
        return new SearchDocument(
                row.id(), row.actionName(), mapping.method_1431(),
                row.modId(), row.modName(), row.categoryName(),
                mapping.method_1423(), mapping.method_16007().getString(),
                List.of(), List.of(mapping.method_1429().method_27445().getString()),
                row.conflicted(), mapping.method_1415(), false, false, false, 0L
        );
    }

    private boolean matchesMode(Row row) {
        // Passes the row's conflicted flag and method_1415() to the mode's includes check.
        return mode.includes(row.conflicted(), row.mapping().method_1415());
    }

    private void updateCounts() {
        // Conflicts are checked against every mapping in field_1690.field_1839, not only those
        // listed as rows.
        class_304[] keys = class_310.method_1551().field_1690.field_1839;
        conflictCount = 0;
        unboundCount = 0;
        for (Row row : rows) {
            row.conflicted(hasConflict(row.mapping(), keys));
            if (row.conflicted()) {
                conflictCount++;
            }
            // Rows whose method_1415() is true count toward unboundCount.
            if (row.mapping().method_1415()) {
                unboundCount++;
            }
        }
    }

    private void updateFilterButton() {
        class_2561 label = switch (mode) {
            case ALL -> class_2561.method_43471("controls.keyflow.filter.all");
            // The counts are passed as format arguments, so the button label shows how many rows
            // that mode would list.
            case CONFLICTS -> class_2561.method_43469("controls.keyflow.filter.conflicts", conflictCount);
            case UNBOUND -> class_2561.method_43469("controls.keyflow.filter.unbound", unboundCount);
        };
        class_2561 tooltip = switch (mode) {
            case ALL -> class_2561.method_43471("controls.keyflow.filter.all_help");
            case CONFLICTS -> class_2561.method_43471("controls.keyflow.filter.conflicts_help");
            case UNBOUND -> class_2561.method_43471("controls.keyflow.filter.unbound_help");
        };
        filterButton.method_25355(label);
        filterButton.method_47400(class_7919.method_47407(tooltip));
    }

    private String fingerprint() {
        // Joins each row's field_1655.method_1441() value with ';'; changing any one of them
        // changes the string. 20 characters per row is only a starting capacity.
        StringBuilder value = new StringBuilder(rows.size() * 20);
        for (Row row : rows) {
            value.append(row.mapping().field_1655.method_1441()).append(';');
        }
        return value.toString();
    }

    /**
     * Entries before the first header are skipped because currentGroup is still null, and entries
     * of any other type are ignored.
     */
    private Catalog catalog(List<class_459.class_461> entries) {
        List<Group> groups = new ArrayList<>();
        List<Row> rows = new ArrayList<>();
        Group currentGroup = null;
        int groupOrder = 0;
        int rowOrder = 0;

        for (class_459.class_461 entry : entries) {
            if (entry instanceof class_459.class_460 category) {
                currentGroup = new Group(category, groupOrder++, new ArrayList<>());
                groups.add(currentGroup);
            } else if (entry instanceof class_459.class_462 keyEntry && currentGroup != null) {
                class_304 mapping = keyEntry.field_2740;
                String modId = ModOwnerResolver.resolve(mapping.method_1431(), mapping.method_1423());
                // rowOrder only advances on rows, so ids run "0", "1", "2" across groups, and
                // group orders are numbered separately.
                Row row = new Row(Integer.toString(rowOrder), keyEntry, mapping, currentGroup, rowOrder++,
                        class_1074.method_4662(mapping.method_1431()),
                        class_1074.method_4662(mapping.method_1423()),
                        modId, ModOwnerResolver.displayName(modId), false);
                currentGroup.rows().add(row);
                rows.add(row);
            }
        }
        return new Catalog(List.copyOf(groups), List.copyOf(rows));
    }

    /**
     * A mapping whose method_1415() is true never conflicts. Otherwise it conflicts when
     * method_1435 holds in either direction with any other mapping in the array; the mapping
     * itself is skipped by reference.
     */
    private static boolean hasConflict(class_304 mapping, class_304[] keys) {
        if (mapping.method_1415()) {
            return false;
        }
        for (class_304 other : keys) {
            if (other != mapping && (mapping.method_1435(other) || other.method_1435(mapping))) {
                return true;
            }
        }
        return false;
    }
}
