/*
 * Reads the bundled compatibility.json resource once, at construction, as a JSON array of
 * CompatibilityRule objects and indexes them by actionId for lookup through rule. Load failures
 * are logged, never thrown, and leave whatever was indexed.
 */
package io.github.galsario.keyflow.compat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.github.galsario.keyflow.KeyFlow;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads per-action compatibility overrides from the bundled rule file, keyed by action ID.
 */
public final class CompatibilityDatabase {
    /**
     * If two rules share an actionId, the later one in the file wins.
     */
    private final Map<String, CompatibilityRule> byAction = new HashMap<>();

    public CompatibilityDatabase() {
        try (InputStream in = CompatibilityDatabase.class.getResourceAsStream(
                "/assets/keyflow/compatibility.json")) {
            // A missing resource returns quietly with an empty map and no log line.
            if (in == null) return;
            List<CompatibilityRule> rules = new Gson().fromJson(
                    new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<List<CompatibilityRule>>() {}.getType());
            if (rules != null) {
                for (CompatibilityRule rule : rules) {
                    if (!rule.actionId.isBlank()) byAction.put(rule.actionId, rule);
                }
            }
            KeyFlow.LOGGER.info("Loaded {} KeyFlow compatibility overrides", byAction.size());
        } catch (Exception error) {
            KeyFlow.LOGGER.error("Could not load KeyFlow compatibility database", error);
        }
    }

    public CompatibilityRule rule(String actionId) {
        // Returns null for an ID with no rule.
        return byAction.get(actionId);
    }
}
