/*
 * Checks ProfileManager against a pack-profile.json in a per-class config folder, which is emptied
 * and recreated before each test. It covers loading a broken or valid file and exporting a draft.
 * It also covers reload reports and import candidates. A manager keeps an active profile, which is
 * null when none loaded, and a separate draft to edit.
 */
package io.github.galsario.keyflow.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.galsario.keyflow.TestGame;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProfileManagerTest {
    private final Path dir = TestGame.configDir(ProfileManagerTest.class);
    private final Path file = dir.resolve("pack-profile.json");

    @BeforeEach
    void emptyDir() throws IOException {
        TestGame.emptyGameDir(ProfileManagerTest.class);
        Files.createDirectories(dir);
    }

    private void write(String name, String json) throws IOException {
        Files.writeString(dir.resolve(name), json);
    }

    @Test
    void invalidFileIsIgnoredOnLoad() throws IOException {
        write("pack-profile.json", "{ broken");
        ProfileManager manager = new ProfileManager(file);
        // A broken file leaves no active profile, and the draft falls back to the id
        // "keyflow_pack".
        assertNull(manager.profile());
        assertEquals("keyflow_pack", manager.draft().profileId);
        write("pack-profile.json", "{\"profileId\": \"pack\", \"hiddenActions\": [\"a\", \"\"]}");
        // A valid file is normalized on load: the blank hidden action is dropped.
        assertEquals(List.of("a"), new ProfileManager(file).profile().hiddenActions);
    }

    @Test
    void exportRefusesAnInvalidDraftAndActivatesAValidOne() throws IOException {
        ProfileManager manager = new ProfileManager(file);
        PackProfile draft = manager.draft();
        draft.profileVersion = 0;
        // Version 0 is refused with an IOException whose message mentions version; no file is
        // written and no profile becomes active.
        IOException error = assertThrows(IOException.class, () -> manager.export(draft));
        assertTrue(error.getMessage().contains("version"));
        assertFalse(Files.exists(file));
        assertNull(manager.profile());

        draft.profileVersion = 3;
        // The blank featured entry is dropped on export, so only "a" reaches the active profile.
        draft.featuredActions.add(" ");
        draft.featuredActions.add("a");
        assertEquals(file, manager.export(draft));
        assertEquals(List.of("a"), manager.profile().featuredActions);
        assertTrue(manager.featured("a"));
        assertEquals(3, ProfileManager.load(file).profileVersion);
        // Changing the draft after export leaves the active profile's id as exported,
        // "keyflow_pack", so the two are separate objects.
        draft.profileId = "changed";
        assertEquals("keyflow_pack", manager.profile().profileId);
    }

    @Test
    void reloadReportsMissingAndInvalidFiles() throws IOException {
        write("pack-profile.json", "{\"profileId\": \"one\"}");
        ProfileManager manager = new ProfileManager(file);
        write("pack-profile.json", "{\"profileId\": \"two\"}");
        // A successful reload reports no problems and swaps in the new file's profile.
        assertEquals(List.of(), manager.reload());
        assertEquals("two", manager.profile().profileId);
        write("pack-profile.json", "{ broken");
        // A broken file yields one problem and keeps the last good profile, "two".
        assertEquals(1, manager.reload().size());
        assertEquals("two", manager.profile().profileId);
        Files.delete(file);
        // A missing file is reported by name and clears the active profile.
        assertEquals(List.of("pack-profile.json does not exist"), manager.reload());
        assertNull(manager.profile());
    }

    @Test
    void importCandidatesAreSortedJsonFilesExceptUserState() throws IOException {
        write("b.json", "{}");
        write("A.JSON", "{}");
        write("user-state.json", "{}");
        write("notes.txt", "");
        // A directory named like JSON, a .txt file and user-state.json are all left out; "A.JSON"
        // counts despite its upper-case extension.
        Files.createDirectories(dir.resolve("dir.json"));
        ProfileManager manager = new ProfileManager(file);
        assertEquals(List.of(dir.resolve("A.JSON"), dir.resolve("b.json")), manager.importCandidates());
        // An object with no profileId can't be imported and raises IOException.
        assertThrows(IOException.class, () -> manager.importProfile(dir.resolve("b.json")));
        write("b.json", "{\"profileId\": \"imported\"}");
        assertEquals("imported", manager.importProfile(dir.resolve("b.json")).profileId);
    }
}
