/*
 * Holds the active pack profile read from one JSON file and answers per-action lookups by merging
 * it with the user's UserState, treating a null profile as empty. Edits go through draft(), which
 * returns a JSON deep copy, then export(), which normalizes, validates and writes atomically
 * before swapping the active profile. The constructor and reload() both re-read the file: the
 * constructor logs and drops an invalid file, while reload() returns its errors.
 */
package io.github.galsario.keyflow.profile;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.github.galsario.keyflow.KeyFlow;
import io.github.galsario.keyflow.persistence.UserState;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.class_2960;
import net.minecraft.class_310;

public final class ProfileManager {
    /**
     * The same instance also performs the deep copies in copy(), so exported files and copies
     * share one JSON shape.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private final Path path;
    /**
     * Null when no valid profile is loaded; lookups check it and its nested maps and sets, which
     * may also be null.
     */
    private PackProfile profile;

    public ProfileManager(Path path) {
        this.path = path;
        this.profile = load(path);
    }

    public PackProfile profile() { return profile; }
    public Path path() { return path; }
    /**
     * The copy keeps editor changes away from the active profile until export(); with no profile,
     * a new one gets default id and name.
     */
    public synchronized PackProfile draft() {
        if (profile != null) return copy(profile);
        PackProfile fresh = new PackProfile();
        fresh.profileId = "keyflow_pack";
        fresh.displayName = "KeyFlow Pack Profile";
        return fresh;
    }

    /**
     * Profile aliases come first, then user ones, deduplicated in first-seen order: profile [a, b]
     * and user {b, c} give [a, b, c].
     */
    public List<String> aliases(String id, UserState state) {
        LinkedHashSet<String> result = new LinkedHashSet<>();
        if (profile != null && profile.aliases != null) result.addAll(profile.aliases.getOrDefault(id, List.of()));
        result.addAll(state.aliases.getOrDefault(id, Set.of()));
        return List.copyOf(result);
    }

    public String displayName(String id, String fallback) {
        return profile != null && profile.displayNameOverrides != null ? profile.displayNameOverrides.getOrDefault(id, fallback) : fallback;
    }

    public String modId(String id, String fallback) {
        return profile != null && profile.modIdOverrides != null ? profile.modIdOverrides.getOrDefault(id, fallback) : fallback;
    }

    /**
     * Tries the configured icon if set and non-blank, else the fallback; a configured icon that
     * cannot be found falls back to the fallback, and null means neither resolved.
     */
    public class_2960 icon(String id, class_2960 fallback) {
        class_2960 configured = null;
        if (profile != null && profile.iconOverrides != null) {
            String value = profile.iconOverrides.get(id);
            if (value != null && !value.isBlank()) {
                configured = class_2960.method_12829(value);
            }
        }
        class_2960 resolved = existingIcon(configured == null ? fallback : configured);
        if (resolved != null) {
            return resolved;
        }
        if (configured != null && fallback != null && !configured.equals(fallback)) {
            return existingIcon(fallback);
        }
        return null;
    }

    /**
     * Returns the icon only when the lookup through class_310.method_1551() reports it present;
     * any runtime failure in that lookup counts as absent.
     */
    private static class_2960 existingIcon(class_2960 icon) {
        if (icon == null) return null;
        try {
            return class_310.method_1551().method_1478().method_14486(icon).isPresent() ? icon : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The user map wins whenever it holds the key, even with a null value, so a user entry always
     * shadows the profile's.
     */
    public String executionOverride(String id, UserState state) {
        if (state.executionOverrides.containsKey(id)) return state.executionOverrides.get(id);
        return profile != null && profile.executionOverrides != null ? profile.executionOverrides.get(id) : null;
    }

    /**
     * Either source listing the id is enough, so the profile cannot undo what the user state sets.
     */
    public boolean hidden(String id, UserState state) {
        return state.hiddenActions.contains(id) || profile != null && profile.hiddenActions != null && profile.hiddenActions.contains(id);
    }

    public boolean protectedAction(String id, UserState state) {
        return state.protectedActions.contains(id) || profile != null && profile.protectedActions != null && profile.protectedActions.contains(id);
    }

    public boolean featured(String id) {
        return profile != null && profile.featuredActions != null && profile.featuredActions.contains(id);
    }

    /**
     * Works on a copy so the caller's draft stays as it was; on validation failure the IOException
     * carries all errors joined with "; " and neither file nor active profile changes.
     */
    public synchronized Path export(PackProfile draft) throws IOException {
        PackProfile clean = copy(draft);
        clean.normalize();
        List<String> errors = clean.validate();
        if (!errors.isEmpty()) throw new IOException(String.join("; ", errors));
        writeAtomic(path, clean);
        profile = clean;
        KeyFlow.LOGGER.info("Exported and activated KeyFlow pack profile {} v{}", clean.profileId, clean.profileVersion);
        return path;
    }

    public PackProfile importProfile(Path source) throws IOException {
        return loadStrict(source);
    }

    /**
     * A missing file clears the active profile; an invalid one keeps the previous profile and
     * returns the error message instead.
     */
    public synchronized List<String> reload() {
        if (!Files.exists(path)) {
            profile = null;
            return List.of("pack-profile.json does not exist");
        }
        try {
            profile = loadStrict(path);
            return List.of();
        } catch (IOException e) {
            return List.of(e.getMessage());
        }
    }

    /**
     * Lists .json files (extension checked case-insensitively) beside the profile file, skipping
     * names starting with "user-state", sorted by name; the profile file itself is included.
     */
    public List<Path> importCandidates() {
        Path directory = path.getParent();
        if (directory == null || !Files.isDirectory(directory)) return List.of();
        try (Stream<Path> files = Files.list(directory)) {
            return files.filter(Files::isRegularFile)
                .filter(candidate -> candidate.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".json"))
                .filter(candidate -> !candidate.getFileName().toString().startsWith("user-state"))
                .sorted(Comparator.comparing(candidate -> candidate.getFileName().toString()))
                .toList();
        } catch (IOException e) {
            KeyFlow.LOGGER.error("Could not list KeyFlow profile imports", e);
            return List.of();
        }
    }

    /**
     * Any failure, from bad JSON to failed validation, is logged and becomes null; validation runs
     * before normalize() here.
     */
    public static PackProfile load(Path path) {
        if (!Files.exists(path)) return null;
        try {
            PackProfile loaded = GSON.fromJson(Files.readString(path, StandardCharsets.UTF_8), PackProfile.class);
            List<String> errors = loaded == null ? List.of("Profile root is null") : loaded.validate();
            if (!errors.isEmpty()) throw new IOException(String.join("; ", errors));
            loaded.normalize();
            KeyFlow.LOGGER.info("Loaded KeyFlow pack profile {} v{}", loaded.profileId, loaded.profileVersion);
            return loaded;
        } catch (Exception e) {
            KeyFlow.LOGGER.error("Ignoring invalid KeyFlow pack profile {}", path.getFileName(), e);
            return null;
        }
    }

    /**
     * Deep copy by serializing to JSON and parsing back, so only what Gson writes survives.
     */
    public static PackProfile copy(PackProfile source) {
        return GSON.fromJson(GSON.toJson(source), PackProfile.class);
    }

    /**
     * Validation messages are rethrown unchanged, while other failures, such as JSON syntax
     * errors, are wrapped with the file name.
     */
    private static PackProfile loadStrict(Path source) throws IOException {
        try {
            PackProfile loaded = GSON.fromJson(Files.readString(source, StandardCharsets.UTF_8), PackProfile.class);
            List<String> errors = loaded == null ? List.of("Profile root is null") : loaded.validate();
            if (!errors.isEmpty()) throw new IOException(String.join("; ", errors));
            loaded.normalize();
            return loaded;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("Could not parse " + source.getFileName() + ": " + e.getMessage(), e);
        }
    }

    /**
     * Writes pack-profile.json.tmp beside pack-profile.json and moves it over the target; without
     * atomic move support it falls back to a plain replacing move.
     */
    private static void writeAtomic(Path target, PackProfile value) throws IOException {
        Files.createDirectories(target.getParent());
        Path temp = target.resolveSibling(target.getFileName() + ".tmp");
        Files.writeString(temp, GSON.toJson(value), StandardCharsets.UTF_8);
        try {
            Files.move(temp, target, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
