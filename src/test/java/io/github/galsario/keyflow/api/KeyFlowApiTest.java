package io.github.galsario.keyflow.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class KeyFlowApiTest {
    private static CustomAction action(String path, String title) {
        return new CustomAction(class_2960.method_60655("other", path), () -> class_2561.method_43470(title),
                class_2561::method_43473, "Other", "other", List.of(), List.of(), null, null, () -> {}, null, null);
    }

    private static List<String> titles() {
        return KeyFlowApi.actions().stream().map(a -> a.title().get().getString()).toList();
    }

    @AfterEach
    void clear() {
        KeyFlowApi.setChangeListener(null);
        for (CustomAction action : KeyFlowApi.actions()) KeyFlowApi.unregister(action.id());
    }

    @Test
    void registerReplacesByIdAndUnregisterReportsPresence() {
        AtomicInteger changes = new AtomicInteger();
        KeyFlowApi.setChangeListener(changes::incrementAndGet);
        KeyFlowApi.register(action("a", "First"));
        KeyFlowApi.register(action("b", "Second"));
        KeyFlowApi.register(action("a", "Replaced"));
        assertEquals(List.of("Replaced", "Second"), titles());
        assertEquals(3, changes.get());
        assertThrows(UnsupportedOperationException.class, () -> KeyFlowApi.actions().clear());

        assertFalse(KeyFlowApi.unregister(class_2960.method_60655("other", "c")));
        assertEquals(3, changes.get());
    }

    @Test
    void throwingListenerDoesNotBreakRegistration() {
        KeyFlowApi.setChangeListener(() -> { throw new IllegalStateException("listener"); });
        KeyFlowApi.register(action("c", "Kept"));
        assertEquals(List.of("Kept"), titles());
    }
}
