/*
 * Walks the conflict screen as a user would. Two key clashes are set up first. One clash is
 * resolved by rebinding, and the other by a reviewed double unbind that is then undone. Clicks use
 * the fixed pixel layout noted in the class, so any layout change moves the targets.
 */
package io.github.galsario.keyflow.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.galsario.keyflow.TestGame;
import io.github.galsario.keyflow.ui.ConflictScreen;

import java.nio.file.Files;

import net.minecraft.class_304;
import net.minecraft.class_310;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.GameHost;

class ConflictReviewJobTest {
    // ConflictScreen at 854x480: rows start at y 108, a key's group header is 22 px, an action row 27 px;
    // an action's name is at x 300, its Unbind choice at x 660.
    private static class_310 client;

    @BeforeAll
    static void start() {
        client = TestGame.start(ConflictReviewJobTest.class);
    }

    @AfterAll
    static void stop() {
        GameHost.stop();
    }

    private static String key(String binding) {
        return TestGame.binding(binding).field_1655.method_1441();
    }

    @Test
    void conflictReview() throws Exception {
        // Gives togglePerspective the screenshot key and advancements the social interactions key
        // before the screen opens, so it lists both clashes from the start.
        TestGame.binding("key.togglePerspective").method_1422(TestGame.binding("key.screenshot").field_1655);
        TestGame.binding("key.advancements").method_1422(TestGame.binding("key.socialInteractions").field_1655);
        class_304.method_1426();
        client.method_1507(new ConflictScreen(null));

        // By the layout note, the first group's header spans y 108-130 and its action rows 130-157
        // and 157-184, so y 170 picks the second action and y 143 the first; here the second
        // action is togglePerspective.
        GameHost.click(300, 170, 0);
        TestGame.click("Rebind");
        // The tapped key becomes togglePerspective's new binding, f6 by the assertion below, while
        // screenshot keeps f2 and the screen stays open.
        GameHost.tapKey(295);
        assertInstanceOf(ConflictScreen.class, client.field_1755);
        assertEquals("key.keyboard.f6", key("key.togglePerspective"));
        assertEquals("key.keyboard.f2", key("key.screenshot"));

        // After the refresh only the advancements pair is left, now as the first group, so these
        // clicks mark Unbind on both of its actions and the review button counts 2.
        GameHost.click(660, 143, 0);
        GameHost.click(660, 170, 0);
        TestGame.click("Review Unbinds (2)");
        // Cancel keeps both choices; clicking the first row's Unbind again undoes that choice,
        // leaving 1, and clicking it once more brings the count back to 2.
        TestGame.click("Cancel");
        GameHost.click(660, 143, 0);
        TestGame.widget("Review Unbinds (1)"); // a choice kept through the refresh is undone, not counted twice
        GameHost.click(660, 143, 0);
        TestGame.click("Review Unbinds (2)");
        // Confirming unbinds both actions and writes options.txt straight away, with
        // key.keyboard.unknown as the stored key.
        TestGame.click("Unbind 2");
        assertInstanceOf(ConflictScreen.class, client.field_1755);
        assertTrue(TestGame.binding("key.advancements").method_1415());
        assertTrue(TestGame.binding("key.socialInteractions").method_1415());
        String options = Files.readString(TestGame.gameDir(ConflictReviewJobTest.class).resolve("options.txt"));
        assertTrue(options.contains("key_key.advancements:key.keyboard.unknown"), options);

        // One undo restores both unbound actions to p and leaves the earlier f6 rebind in place.
        TestGame.click("Undo");
        assertEquals("key.keyboard.p", key("key.advancements"));
        assertEquals("key.keyboard.p", key("key.socialInteractions"));
        assertEquals("key.keyboard.f6", key("key.togglePerspective"));
    }
}
