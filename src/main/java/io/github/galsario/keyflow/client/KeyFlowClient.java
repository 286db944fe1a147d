/*
 * Lazy action index controlled by two dirty flags. indexDirty makes ensureIndex or a search run a
 * full rebuild, while rankingDirty, set after successful executions when usage ranking is on, only
 * refreshes the documents before the next search. rebuildingIndex stops a call made from inside a
 * rebuild from starting another one. Executions update usage and mark state dirty, and the state
 * is written only by saveState or shutdown. Each method that opens a screen builds the index
 * first.
 */
package io.github.galsario.keyflow.client;

import io.github.galsario.keyflow.KeyFlow;
import io.github.galsario.keyflow.api.KeyFlowApi;
import io.github.galsario.keyflow.compat.CompatibilityDatabase;
import io.github.galsario.keyflow.config.KeyFlowConfig;
import io.github.galsario.keyflow.conflict.RebindService;
import io.github.galsario.keyflow.execution.ActionExecutor;
import io.github.galsario.keyflow.index.ActionIndex;
import io.github.galsario.keyflow.model.ActionEntry;
import io.github.galsario.keyflow.persistence.UserState;
import io.github.galsario.keyflow.persistence.UserStateStore;
import io.github.galsario.keyflow.profile.PackProfile;
import io.github.galsario.keyflow.profile.ProfileManager;
import io.github.galsario.keyflow.search.SearchEngine;
import io.github.galsario.keyflow.ui.DevUiHarness;
import io.github.galsario.keyflow.ui.PaletteScreen;
import io.github.galsario.keyflow.ui.WheelScreen;
import io.github.galsario.keyflow.ui.WheelSetupScreen;
import io.github.galsario.keyflow.wheel.WheelCommand;
import io.github.galsario.keyflow.wheel.WheelModel;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;

/// Client-side singleton owning the user state store, indexed catalog, search
/// engine, executor, rebind service and wheel model.
public final class KeyFlowClient {
    private static final KeyFlowClient INSTANCE = new KeyFlowClient();

    private final UserStateStore stateStore;
    private final ProfileManager profiles;
    private final CompatibilityDatabase compatibility;
    private final ActionIndex index;
    private final SearchEngine search = new SearchEngine();
    private final ActionExecutor executor;
    private final RebindService rebind;
    private final WheelModel wheel;
    private final OpenViewController views;
    /**
     * Starts true, so actions registered through KeyFlowApi before construction are still included
     * by the first ensureIndex.
     */
    private boolean indexDirty = true;
    private boolean rankingDirty;
    /**
     * The monitor is reentrant, so without this flag code run inside rebuildIndexInternal (wheel
     * invalidation, harnesses) could call ensureIndex and start a nested rebuild on the same
     * thread.
     */
    private boolean rebuildingIndex;

    private KeyFlowClient() {
        Path directory = FabricLoader.getInstance().getConfigDir().resolve("keyflow");
        stateStore = new UserStateStore(directory.resolve("user-state.json"));
        profiles = new ProfileManager(directory.resolve("pack-profile.json"));
        compatibility = new CompatibilityDatabase();
        index = new ActionIndex(profiles, stateStore.state(), compatibility);
        executor = new ActionExecutor(compatibility);
        rebind = new RebindService(this);
        wheel = new WheelModel(this);
        views = new OpenViewController(this);
        // Registered after every field is assigned, so an API change can only mark a fully built
        // client dirty.
        KeyFlowApi.setChangeListener(this::markIndexDirty);
    }

    public static KeyFlowClient get() { return INSTANCE; }

    public UserState state() { return stateStore.state(); }
    public ProfileManager profiles() { return profiles; }
    public ActionIndex index() { ensureIndex(); return index; }
    public RebindService rebind() { return rebind; }
    public WheelModel wheel() { return wheel; }
    public OpenViewController views() { return views; }

    /**
     * A pending full rebuild replaces any pending document refresh, so rankingDirty is cleared.
     */
    public synchronized void markIndexDirty() { indexDirty = true; rankingDirty = false; }

    private synchronized void markRankingDirty() {
        // Usage only affects search ranking, so the next search refreshes the
        // documents instead of rebuilding the whole index.
        if (KeyFlowConfig.USAGE_RANKING.get() && !indexDirty) rankingDirty = true;
    }

    public synchronized void ensureIndex() {
        if (indexDirty && !rebuildingIndex) rebuildIndexInternal();
    }

    /**
     * Example: after a successful execute with usage ranking on and a clean index, rankingDirty is
     * true, so the next search calls refreshDocuments alone and clears the flag; a dirty index
     * takes the full rebuild instead.
     */
    private synchronized void ensureSearchIndex() {
        if (indexDirty) {
            if (!rebuildingIndex) rebuildIndexInternal();
        } else if (rankingDirty && !rebuildingIndex) {
            index.refreshDocuments();
            rankingDirty = false;
        }
    }

    /**
     * Forces a rebuild even when the index is clean; used after favorites or profile changes.
     */
    public synchronized void rebuildIndex() {
        indexDirty = true;
        rankingDirty = false;
        if (!rebuildingIndex) rebuildIndexInternal();
    }

    /**
     * Always called while holding the monitor. The flags are cleared only after index.rebuild
     * returns, so if it throws, indexDirty stays true, the finally block clears rebuildingIndex,
     * and the next call tries again.
     */
    private void rebuildIndexInternal() {
        rebuildingIndex = true;
        try {
            index.rebuild();
            indexDirty = false;
            rankingDirty = false;
            wheel.invalidate();
            DevExecutorHarness.run(compatibility);
            DevUiHarness.run();
        } finally {
            rebuildingIndex = false;
        }
    }

    /**
     * Results are mapped back to entries by document id, and ids that no longer resolve in the
     * index are dropped.
     */
    public List<ActionEntry> search(String query, int limit) {
        ensureSearchIndex();
        List<ActionEntry> results = search.search(index.documents(), query, limit).stream()
            .map(result -> index.get(result.document().id()))
            .filter(Objects::nonNull)
            .toList();
        if (KeyFlowConfig.DEBUG.get()) {
            KeyFlow.LOGGER.info("Search '{}' returned {} actions", query, results.size());
        }
        return results;
    }

    public Path exportAndApplyProfile(PackProfile draft) throws IOException {
        Path exported = profiles.export(draft);
        rebuildIndex();
        return exported;
    }

    /**
     * Rebuilds only when reload reports no errors; with errors the index keeps its previous build
     * and the messages are returned.
     */
    public List<String> reloadProfile() {
        List<String> errors = profiles.reload();
        if (errors.isEmpty()) rebuildIndex();
        return errors;
    }

    /**
     * Uses the screen currently open as the parent, which is null when no screen is showing.
     */
    public void openPalette(String initialQuery) {
        openPalette(class_310.method_1551().field_1755, initialQuery);
    }

    public void openPalette(class_437 parent, String initialQuery) {
        ensureIndex();
        class_310.method_1551().method_1507(new PaletteScreen(parent, initialQuery));
    }

    public void openWheel(class_437 parent) { ensureIndex(); wheel.ensureInitialized(); class_310.method_1551().method_1507(new WheelScreen(parent)); }

    public void openWheelSetup(class_437 parent, String pendingActionId) {
        ensureIndex();
        wheel.ensureInitialized();
        class_310.method_1551().method_1507(new WheelSetupScreen(parent, pendingActionId));
    }

    /**
     * Usage counts start at 1 through merge. The increment only marks state dirty and is saved
     * later. Failures show the result's translation key on field_1705 when it is set.
     */
    public void execute(ActionEntry entry) {
        executor.schedule(entry, result -> {
            class_310 mc = class_310.method_1551();
            if (result.success()) {
                state().usage.merge(entry.id(), 1L, Long::sum);
                markStateDirty();
                markRankingDirty();
            } else if (mc.field_1705 != null) {
                mc.field_1705.method_1758(class_2561.method_43471(result.translationKey()), false);
            }
        });
    }

    /// Executes an explicit wheel command value. Action-bound slots must use
    /// `execute`; this path does not record usage.
    public void executeCommand(WheelCommand command) {
        // A null command counts as blank. A blank value, or a missing field_1724 or field_3944,
        // shows the unavailable message and sends nothing.
        class_310 mc = class_310.method_1551();
        String value = command == null ? "" : WheelCommand.normalizeCommand(command.command);
        if (value.isBlank() || mc.field_1724 == null || mc.field_1724.field_3944 == null) {
            if (mc.field_1705 != null) {
                mc.field_1705.method_1758(
                    class_2561.method_43471("message.keyflow.command_unavailable"), false);
            }
            return;
        }
        mc.field_1724.field_3944.method_45730(value);
    }

    public void toggleFavorite(ActionEntry entry) {
        // remove returns false when the id is absent, and then it is added, so the call toggles. A
        // full rebuild follows so the index reflects the new favorites.
        if (!state().favorites.remove(entry.id())) state().favorites.add(entry.id());
        markStateDirty();
        rebuildIndex();
    }

    public void tick() { executor.tick(); }

    /**
     * Views are cancelled and held mappings released before state is saved.
     */
    public void shutdown() {
        views.cancelForShutdown();
        executor.releaseAll();
        stateStore.saveIfDirty();
    }
    public void markStateDirty() { stateStore.markDirty(); }
    public void saveState() { stateStore.saveIfDirty(); }
}
