/*
 * Holds a modpack profile read into public fields, which normalize then cleans and validate
 * checks. normalize replaces every collection with a new, non-null, insertion-ordered copy without
 * blank entries, so later readers need no null checks. wheelDefaults keeps every position and only
 * turns null entries into empty strings. validate collects readable error texts instead of
 * throwing, checking the id, the version, each execution mode, each recommended binding through
 * BindingCodec.decode, and the wheel size limit.
 */
package io.github.galsario.keyflow.profile;

import io.github.galsario.keyflow.model.ExecutionMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/// A modpack's KeyFlow profile (`pack-profile.json`), mapped by Gson. Every
/// map and list is keyed or filled with action ids.
public final class PackProfile {
    /**
     * Only validate checks this cap: a longer wheelDefaults list is reported, not trimmed.
     */
    private static final int MAX_WHEEL_SLOTS = 16;

    public String profileId = "";
    public String displayName = "";
    public int profileVersion = 1;
    public Map<String, List<String>> aliases = new LinkedHashMap<>();
    public Map<String, String> displayNameOverrides = new LinkedHashMap<>();
    public Map<String, String> modIdOverrides = new LinkedHashMap<>();
    public Map<String, String> iconOverrides = new LinkedHashMap<>();
    /// Action id -> `ExecutionMode` name.
    public Map<String, String> executionOverrides = new LinkedHashMap<>();
    /// Action id -> binding in `BindingCodec` form.
    public Map<String, String> recommendedBindings = new LinkedHashMap<>();
    public List<String> hiddenActions = new ArrayList<>();
    public List<String> protectedActions = new ArrayList<>();
    public List<String> featuredActions = new ArrayList<>();
    /// The wheel a new user starts with: one action id per slot, "" for an empty slot.
    public List<String> wheelDefaults = new ArrayList<>();

    /// Makes every collection non-null and drops blank entries. Wheel defaults
    /// keep their blank slots, since a slot's position matters.
    public void normalize() {
        Map<String, List<String>> cleanAliases = new LinkedHashMap<>();
        if (aliases != null) {
            aliases.forEach((id, values) -> {
                List<String> clean = cleanList(values);
                // An alias entry survives only with a non-blank id and at least one non-blank
                // alias, so "tp" -> [" ", null] is dropped entirely.
                if (!blank(id) && !clean.isEmpty()) cleanAliases.put(id, clean);
            });
        }
        aliases = cleanAliases;
        displayNameOverrides = cleanMap(displayNameOverrides);
        modIdOverrides = cleanMap(modIdOverrides);
        iconOverrides = cleanMap(iconOverrides);
        executionOverrides = cleanMap(executionOverrides);
        recommendedBindings = cleanMap(recommendedBindings);
        hiddenActions = cleanList(hiddenActions);
        protectedActions = cleanList(protectedActions);
        featuredActions = cleanList(featuredActions);
        List<String> slots = new ArrayList<>();
        if (wheelDefaults != null) {
            // Null entries become "" so that slot positions hold, while whitespace-only strings
            // are kept as they are.
            for (String id : wheelDefaults) slots.add(id == null ? "" : id);
        }
        wheelDefaults = slots;
    }

    /// Readable problems that would stop the profile from loading; empty when valid.
    public List<String> validate() {
        List<String> errors = new ArrayList<>();
        if (blank(profileId)) errors.add("Profile id is blank");
        // Zero and negative versions are rejected.
        if (profileVersion < 1) errors.add("Profile version must be 1 or higher, not " + profileVersion);
        if (executionOverrides != null) {
            executionOverrides.forEach((id, mode) -> {
                // A blank mode is not reported, and the check ignores case, so "pulse" passes as
                // PULSE.
                if (!blank(mode) && !isExecutionMode(mode)) {
                    errors.add("Execution override for " + id + " is not a mode: " + mode);
                }
            });
        }
        if (recommendedBindings != null) {
            recommendedBindings.forEach((id, binding) -> {
                // Blank bindings pass. Other text must decode, so text without a '+' or with an
                // unknown modifier name is reported.
                if (!blank(binding) && BindingCodec.decode(binding) == null) {
                    errors.add("Recommended binding for " + id + " is not a key: " + binding);
                }
            });
        }
        // Seventeen slots give an error; sixteen pass.
        if (wheelDefaults != null && wheelDefaults.size() > MAX_WHEEL_SLOTS) {
            errors.add("Wheel defaults have " + wheelDefaults.size() + " slots, at most "
                + MAX_WHEEL_SLOTS + " are allowed");
        }
        return errors;
    }

    private static boolean isExecutionMode(String mode) {
        try {
            // Locale.ROOT keeps the upper-casing independent of the default locale.
            ExecutionMode.valueOf(mode.toUpperCase(Locale.ROOT));
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static List<String> cleanList(List<String> values) {
        List<String> clean = new ArrayList<>();
        if (values != null) {
            for (String value : values) if (!blank(value)) clean.add(value);
        }
        return clean;
    }

    private static Map<String, String> cleanMap(Map<String, String> values) {
        Map<String, String> clean = new LinkedHashMap<>();
        if (values != null) {
            values.forEach((key, value) -> {
                // An entry is dropped when either its key or its value is blank.
                if (!blank(key) && !blank(value)) clean.put(key, value);
            });
        }
        return clean;
    }

    private static boolean blank(String value) {
        // Null and whitespace-only text both count as blank.
        return value == null || value.isBlank();
    }
}
