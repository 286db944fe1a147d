/*
 * Tests the rebind service against one started game client that both tests share. The game starts
 * once before the tests and stops after them. The first test shows that a rebind which throws
 * partway leaves the earlier binding, its stored override and its undo entry as they were. The
 * second test shows that a rebind stores the requested modifier along with the key in the user
 * state's override map.
 */
package io.github.galsario.keyflow.conflict;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.galsario.keyflow.TestGame;
import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.input.KeyModifier;
import io.github.galsario.keyflow.model.ActionEntry;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_3675;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.GameHost;

class RebindServiceTest {
    private static class_310 client;

    @BeforeAll
    static void start() {
        client = TestGame.start(RebindServiceTest.class);
    }

    @AfterAll
    static void stop() {
        GameHost.stop();
    }

    private static ActionEntry inventory() {
        return KeyFlowClient.get().index().get("keyflow:key/key.inventory");
    }

    /**
     * Builds a keyboard key from its short name, e.g. key("g") asks method_15981 for
     * key.keyboard.g.
     */
    private static class_3675.class_306 key(String name) {
        return class_3675.method_15981("key.keyboard." + name);
    }

    @Test
    void failedWriteRollsBackAndKeepsUndo() {
        RebindService rebind = KeyFlowClient.get().rebind();
        class_304 mapping = TestGame.binding("key.inventory");
        rebind.rebind(inventory(), key("g"), KeyModifier.NONE);
        class_315 options = client.field_1690;
        // With the client's options field cleared, the second rebind throws NullPointerException,
        // which is how the test gets a failed write; the finally block puts the options back so
        // the rest of the class still has a working client.
        client.field_1690 = null;
        try {
            assertThrows(NullPointerException.class, () -> rebind.rebind(inventory(), key("h"), KeyModifier.NONE));
        } finally {
            client.field_1690 = options;
        }
        // After the failure the mapping still holds g and the override still reads
        // NONE+key.keyboard.g, so no part of the h attempt is kept.
        assertEquals(key("g"), mapping.field_1655);
        assertEquals("NONE+key.keyboard.g", KeyFlowClient.get().state().bindingOverrides.get(inventory().id()));
        // Passing g to the static method_1420 and then seeing method_1436 report true shows that g
        // still reaches the rolled-back mapping.
        class_304.method_1420(key("g"));
        assertTrue(mapping.method_1436());
        // The undo entry from the first, successful rebind survived the failure, so one undo takes
        // the mapping back to e.
        rebind.undo();
        assertEquals(key("e"), mapping.field_1655);
    }

    @Test
    void keepsTheRequestedModifier() {
        ActionEntry drop = KeyFlowClient.get().index().get("keyflow:key/key.drop");
        // The override is stored as the modifier name, a plus sign and the key name, e.g.
        // CONTROL+key.keyboard.j.
        KeyFlowClient.get().rebind().rebind(drop, key("j"), KeyModifier.CONTROL);
        assertEquals("CONTROL+key.keyboard.j", KeyFlowClient.get().state().bindingOverrides.get(drop.id()));
    }
}
