package io.github.galsario.keyflow.conflict;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.junit.jupiter.api.Test;

class ConflictAnalyzerTest {
    private static class_304 key(String name, int code) {
        return new class_304("key.test." + name, class_3675.class_307.field_1668, code, "key.categories.misc");
    }

    @Test
    void boundMappingsSharingAKeyConflict() {
        class_304 a = key("a", 71), b = key("b", 72), c = key("c", 71), d = key("d", -1), e = key("e", -1);
        class_304 mouse = new class_304("key.test.mouse", class_3675.class_307.field_1672, 71, "key.categories.misc");
        assertEquals(Set.of(a, c), new ConflictAnalyzer().analyze(new class_304[] {a, b, d, e, mouse, c}));
        b.method_1422(a.field_1655);
        assertEquals(Set.of(a, b, c), new ConflictAnalyzer().analyze(new class_304[] {a, b, d, e, c}));
    }
}
