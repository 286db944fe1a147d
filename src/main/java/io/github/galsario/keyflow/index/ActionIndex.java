/*
 * Builds and holds the searchable set of actions. rebuild turns each class_304 mapping from the
 * game options, and each registered CustomAction, into an ActionEntry. It then keeps two views:
 * the full catalog, and the visible subset left after the profile hidden flag and the SHOW_VANILLA
 * and SHOW_UNKNOWN settings. Search documents come from the visible entries only and can be
 * rebuilt alone with refreshDocuments when usage or featured data change. At the end of rebuild
 * each view is replaced with an immutable copy, and lookups by id read maps built from the same
 * lists.
 */
package io.github.galsario.keyflow.index;

import io.github.galsario.keyflow.KeyFlow;
import io.github.galsario.keyflow.api.CustomAction;
import io.github.galsario.keyflow.api.KeyFlowApi;
import io.github.galsario.keyflow.compat.CompatibilityDatabase;
import io.github.galsario.keyflow.compat.CompatibilityRule;
import io.github.galsario.keyflow.config.KeyFlowConfig;
import io.github.galsario.keyflow.conflict.ConflictAnalyzer;
import io.github.galsario.keyflow.input.KeyConflictContext;
import io.github.galsario.keyflow.input.KeyModifier;
import io.github.galsario.keyflow.model.ActionEntry;
import io.github.galsario.keyflow.model.ExecutionMode;
import io.github.galsario.keyflow.model.SearchDocument;
import io.github.galsario.keyflow.persistence.UserState;
import io.github.galsario.keyflow.profile.ProfileManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1074;
import net.minecraft.class_304;
import net.minecraft.class_310;

public final class ActionIndex {
    private final ProfileManager profiles;
    private final UserState state;
    private final CompatibilityDatabase compatibility;

    /**
     * Visible entries only, in mapping order followed by custom actions.
     */
    private List<ActionEntry> entries = List.of();
    /**
     * Every entry, whatever the filters; served through authorEntries and getAuthor.
     */
    private List<ActionEntry> authorEntries = List.of();
    /**
     * Built from entries in the same order.
     */
    private List<SearchDocument> documents = List.of();
    private Map<String, ActionEntry> byId = Map.of();
    private Map<String, ActionEntry> authorById = Map.of();
    /**
     * Duration of the last rebuild, in nanoseconds.
     */
    private long lastBuildNanos;

    public ActionIndex(ProfileManager profiles, UserState state, CompatibilityDatabase compatibility) {
        this.profiles = profiles;
        this.state = state;
        this.compatibility = compatibility;
    }

    /**
     * Synchronized with refreshDocuments so a document refresh cannot interleave with a rebuild.
     */
    public synchronized void rebuild() {
        long start = System.nanoTime();
        class_310 mc = class_310.method_1551();
        class_304[] mappings = mc.field_1690.field_1839;
        Collection<CustomAction> customActions = KeyFlowApi.actions();
        // Clashes are found across all mappings, hidden ones included, so a hidden mapping still
        // flags its visible partner.
        Set<class_304> conflicts = new ConflictAnalyzer().analyze(mappings);
        // Occurrence count per translation key, used to give repeated keys distinct ids.
        Map<String, Integer> duplicateCounts = new HashMap<>();
        List<ActionEntry> built = new ArrayList<>(mappings.length + customActions.size());
        List<ActionEntry> catalog = new ArrayList<>(mappings.length + customActions.size());

        for (class_304 mapping : mappings) {
            String translationKey = mapping.method_1431();
            // merge returns the running count: the first "key.x" gets 1 and a plain id, and the
            // second gets 2 and the suffix "~2". Ids therefore depend on the order of the mappings
            // array.
            int duplicate = duplicateCounts.merge(translationKey, 1, Integer::sum);
            String id = stableId(translationKey, duplicate);
            String rawCategory = mapping.method_1423();
            // A profile display name takes precedence over the translated key.
            String title = profiles.displayName(id, class_1074.method_4662(translationKey));
            // A profile mod id takes precedence over the one the resolver derives.
            String modId = profiles.modId(id, ModOwnerResolver.resolve(translationKey, rawCategory));
            CompatibilityRule rule = compatibility.rule(id);
            // Profile aliases come first and rule aliases follow; the LinkedHashSet keeps
            // first-seen order and drops repeats.
            LinkedHashSet<String> aliases = new LinkedHashSet<>(profiles.aliases(id, state));
            if (rule != null && rule.aliases != null) {
                aliases.addAll(rule.aliases);
            }
            ExecutionMode mode = ActionClassifier.classify(id, title, translationKey,
                    profiles.executionOverride(id, state), rule);

            // Mapping entries are always available, carry the mapping itself and no custom
            // executor, and get their conflict flag from the clash set.
            ActionEntry entry = new ActionEntry(id, translationKey, title, class_1074.method_4662(rawCategory),
                    rawCategory, modId, ModOwnerResolver.displayName(modId), mapping.method_16007().getString(),
                    mapping.method_1429().method_27445().getString(), KeyModifier.NONE,
                    KeyConflictContext.UNIVERSAL, !mapping.method_1415(), conflicts.contains(mapping), mode,
                    state.favorites.contains(id), List.copyOf(aliases), List.of(translationKey), true,
                    profiles.icon(id, null), mapping, null);
            // Added to the catalog before filtering, so hidden or filtered actions stay reachable
            // through getAuthor.
            catalog.add(entry);
            // Shown only if not hidden and allowed by both mod-id settings; for example,
            // SHOW_VANILLA off drops every entry whose mod id is "minecraft".
            if (!profiles.hidden(id, state)
                    && (KeyFlowConfig.SHOW_VANILLA.get() || !modId.equals("minecraft"))
                    && (KeyFlowConfig.SHOW_UNKNOWN.get() || !modId.equals("unknown"))) {
                built.add(entry);
            }
        }

        for (CustomAction custom : customActions) {
            String id = custom.id().toString();
            boolean available;
            try {
                // A null availability supplier means available. A supplier that throws marks the
                // action unavailable instead of aborting the whole rebuild.
                available = custom.availability() == null || custom.availability().getAsBoolean();
            } catch (RuntimeException ignored) {
                available = false;
            }
            String title = profiles.displayName(id, custom.title().get().getString());
            String modId = profiles.modId(id, custom.modId());
            LinkedHashSet<String> aliases = new LinkedHashSet<>(profiles.aliases(id, state));
            aliases.addAll(custom.aliases());
            // The declared mode is adjusted by customExecutionMode, since custom actions are not
            // heuristically classified.
            ExecutionMode mode = customExecutionMode(custom.executionMode(), custom.relatedMapping() != null);
            // The id is used as the translation key. The key text is read from the related
            // mapping, or is empty if there is none, and custom entries are never flagged as
            // conflicting.
            ActionEntry entry = new ActionEntry(id, id, title, custom.category(), custom.category(), modId,
                    ModOwnerResolver.displayName(modId), custom.relatedMapping() == null ? ""
                    : custom.relatedMapping().method_16007().getString(), "", KeyModifier.NONE,
                    KeyConflictContext.UNIVERSAL,
                    custom.relatedMapping() != null && !custom.relatedMapping().method_1415(),
                    false, mode, state.favorites.contains(id), List.copyOf(aliases), custom.keywords(),
                    available, profiles.icon(id, custom.icon()), custom.relatedMapping(), custom.executor());
            catalog.add(entry);
            if (!profiles.hidden(id, state)
                    && (KeyFlowConfig.SHOW_VANILLA.get() || !modId.equals("minecraft"))
                    && (KeyFlowConfig.SHOW_UNKNOWN.get() || !modId.equals("unknown"))) {
                built.add(entry);
            }
        }

        // Maps are filled in list order, so if two entries share an id, the later one wins.
        Map<String, ActionEntry> visibleMap = new HashMap<>();
        Map<String, ActionEntry> catalogMap = new HashMap<>();
        for (ActionEntry entry : catalog) {
            catalogMap.put(entry.id(), entry);
        }
        for (ActionEntry entry : built) {
            visibleMap.put(entry.id(), entry);
        }
        this.entries = List.copyOf(built);
        this.authorEntries = List.copyOf(catalog);
        // Documents are rebuilt from the new visible entries, after entries has been reassigned.
        this.documents = buildDocuments(entries);
        this.byId = Map.copyOf(visibleMap);
        this.authorById = Map.copyOf(catalogMap);
        // Measured before logging, so the logged milliseconds cover only the indexing work.
        this.lastBuildNanos = System.nanoTime() - start;
        KeyFlow.LOGGER.info("Indexed {} actions in {} ms", entries.size(),
                String.format(Locale.ROOT, "%.2f", lastBuildNanos / 1_000_000.0));
    }

    public synchronized void refreshDocuments() {
        this.documents = buildDocuments(entries);
    }

    private List<SearchDocument> buildDocuments(List<ActionEntry> source) {
        List<SearchDocument> docs = new ArrayList<>(source.size());
        for (ActionEntry entry : source) {
            // With usage ranking off, every document gets usage 0.
            long usage = KeyFlowConfig.USAGE_RANKING.get()
                    ? state.usage.getOrDefault(entry.id(), 0L) : 0L;
            docs.add(entry.searchDocument(usage, profiles.featured(entry.id())));
        }
        return List.copyOf(docs);
    }

    /**
     * A null declared mode, or CLICK or PULSE without a related mapping, becomes CUSTOM; for
     * example, PULSE with no mapping yields CUSTOM. BIND_ONLY and CUSTOM are kept as declared.
     */
    static ExecutionMode customExecutionMode(ExecutionMode declared, boolean hasRelatedMapping) {
        if (declared == null) {
            return ExecutionMode.CUSTOM;
        }
        // Key-driven modes need a related mapping to act on
        if ((declared == ExecutionMode.CLICK || declared == ExecutionMode.PULSE) && !hasRelatedMapping) {
            return ExecutionMode.CUSTOM;
        }
        return declared;
    }

    public List<ActionEntry> entries() {
        return entries;
    }

    public List<ActionEntry> authorEntries() {
        return authorEntries;
    }

    public List<SearchDocument> documents() {
        return documents;
    }

    /**
     * Returns null for ids that are unknown or hidden from the visible set.
     */
    public ActionEntry get(String id) {
        return byId.get(id);
    }

    /**
     * Looks up the full catalog, so hidden and filtered entries are found too.
     */
    public ActionEntry getAuthor(String id) {
        return authorById.get(id);
    }

    public long lastBuildNanos() {
        return lastBuildNanos;
    }

    /**
     * Lower-cases the key and replaces every character outside a-z, 0-9, underscore, dot and
     * hyphen with an underscore. Example: "key.myMod.Open Map" with occurrence 2 gives
     * "keyflow:key/key.mymod.open_map~2".
     */
    public static String stableId(String translationKey, int occurrence) {
        String clean = translationKey.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_");
        return "keyflow:key/" + clean + (occurrence > 1 ? "~" + occurrence : "");
    }
}
