package io.github.galsario.keyflow.wheel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.galsario.keyflow.TestGame;
import io.github.galsario.keyflow.client.KeyFlowClient;
import io.github.galsario.keyflow.model.ActionEntry;
import io.github.galsario.keyflow.persistence.UserState;
import io.github.galsario.keyflow.wheel.WheelModel.AddResult;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.GameHost;

class WheelModelTest {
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
        state.wheelSlots = new ArrayList<>();
        state.wheelCommands.clear();
        state.wheelQuickSlot = -1;
    }

    private static ActionEntry action(String translationKey) {
        return KeyFlowClient.get().index().get("keyflow:key/" + translationKey);
    }

    @Test
    void addFillsFirstEmptySlotAndSaysWhyNot() throws IOException {
        assertEquals(8, wheel.slotCount());
        assertTrue(wheel.assign(0, action("key.chat")));
        assertEquals(AddResult.ADDED, wheel.add(action("key.inventory")));
        assertEquals(1, wheel.indexOf("keyflow:key/key.inventory"));
        assertEquals(AddResult.ALREADY_PRESENT, wheel.add(action("key.inventory")));
        assertEquals(AddResult.NOT_EXECUTABLE, wheel.add(action("key.jump")));
        assertTrue(wheel.setSlotCount(4));
        assertEquals(AddResult.ADDED, wheel.add(action("key.drop")));
        assertEquals(AddResult.ADDED, wheel.add(action("key.advancements")));
        assertEquals(AddResult.FULL, wheel.add(action("key.command")));
        String saved = Files.readString(TestGame.configDir(WheelModelTest.class).resolve("user-state.json"));
        assertTrue(saved.contains("keyflow:key/key.advancements"));
    }

    @Test
    void slotCountStaysInRangeAndKeepsFilledSlots() {
        assertTrue(wheel.setSlotCount(2));
        assertEquals(4, wheel.slotCount());
        assertTrue(wheel.setSlotCount(40));
        assertEquals(16, wheel.slotCount());
        wheel.assign(10, action("key.inventory"));
        wheel.assignCommand(12, new WheelCommand("Home", "/home"));
        assertTrue(wheel.toggleQuickSlot(10));
        assertFalse(wheel.setSlotCount(12));
        assertEquals(16, wheel.slotCount());
        wheel.remove(12);
        assertTrue(wheel.setSlotCount(12));
        assertEquals(10, wheel.quickSlotIndex());
        wheel.remove(10);
        assertEquals(-1, wheel.quickSlotIndex());
        assertTrue(wheel.setSlotCount(4));
        assertEquals(4, wheel.slotCount());
    }

    @Test
    void moveSwapsWithNeighbourAndWraps() {
        wheel.assign(0, action("key.inventory"));
        wheel.assignCommand(7, new WheelCommand("Home", "/home"));
        wheel.toggleQuickSlot(0);
        assertEquals(7, wheel.move(0, -1));
        assertEquals(7, wheel.indexOf("keyflow:key/key.inventory"));
        assertEquals("home", wheel.slot(0).command().command);
        assertEquals(7, wheel.quickSlotIndex());
        assertEquals(0, wheel.move(7, 5));
        assertEquals(List.of(0, 0), List.of(wheel.indexOf("keyflow:key/key.inventory"), wheel.quickSlotIndex()));
        assertEquals("home", wheel.slot(7).command().command);
    }

    @Test
    void quickSlotTogglesOnlyOnARunnableSlot() {
        wheel.assign(1, action("key.inventory"));
        assertFalse(wheel.toggleQuickSlot(0));
        assertEquals(-1, wheel.quickSlotIndex());
        assertTrue(wheel.toggleQuickSlot(1));
        assertTrue(wheel.slot(1).quick());
        assertTrue(wheel.toggleQuickSlot(1));
        assertEquals(-1, wheel.quickSlotIndex());
    }
}
