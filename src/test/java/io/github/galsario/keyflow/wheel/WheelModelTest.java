/*
 * Runs WheelModel inside a started test game. The game starts once for the class, and each test
 * first empties the wheel state held in the client's shared UserState. The test then checks where
 * add puts an action and which AddResult explains each refusal. Finally it reads user-state.json
 * from the config dir to see that the last change was saved.
 */
package io.github.galsario.keyflow.wheel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.galsario.keyflow.TestGame;
import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.model.ActionEntry;
import io.github.galsario.keyflow.persistence.UserState;
import io.github.galsario.keyflow.wheel.WheelModel.AddResult;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.GameHost;

class WheelModelTest {
    /**
     * Shared by every test and taken from the client after TestGame.start, so it works on the same
     * UserState the setup below empties.
     */
    private static WheelModel wheel;

    @BeforeAll
    static void start() {
        TestGame.start(WheelModelTest.class);
        wheel = KeyFlowClient.get().wheel();
    }

    @AfterAll
    static void stop() {
        GameHost.stop();
    }

    @BeforeEach
    void emptyWheel() {
        UserState state = KeyFlowClient.get().state();
        // Slots, commands and the quick slot are reset before each test so no test sees another's
        // assignments.
        state.wheelSlots = new ArrayList<>();
        state.wheelCommands.clear();
        state.wheelQuickSlot = -1;
    }

    private static ActionEntry action(String translationKey) {
        // Builds the index id from a translation key, e.g. key.chat gives keyflow:key/key.chat.
        return KeyFlowClient.get().index().get("keyflow:key/" + translationKey);
    }

    @Test
    void addFillsFirstEmptySlotAndSaysWhyNot() throws IOException {
        assertEquals(8, wheel.slotCount());
        assertTrue(wheel.assign(0, action("key.chat")));
        // Slot 0 already holds chat, so inventory goes to slot 1, the first empty slot.
        assertEquals(AddResult.ADDED, wheel.add(action("key.inventory")));
        assertEquals(1, wheel.indexOf("keyflow:key/key.inventory"));
        assertEquals(AddResult.ALREADY_PRESENT, wheel.add(action("key.inventory")));
        assertEquals(AddResult.NOT_EXECUTABLE, wheel.add(action("key.jump")));
        // Shrinking to 4 slots leaves slots 2 and 3 free: two more adds succeed and the next one
        // reports FULL.
        assertTrue(wheel.setSlotCount(4));
        assertEquals(AddResult.ADDED, wheel.add(action("key.drop")));
        assertEquals(AddResult.ADDED, wheel.add(action("key.advancements")));
        assertEquals(AddResult.FULL, wheel.add(action("key.command")));
        // The last add must already be on disk when this file is read.
        String saved = Files.readString(TestGame.configDir(WheelModelTest.class).resolve("user-state.json"));
        assertTrue(saved.contains("keyflow:key/key.advancements"));
    }
}
