package io.github.galsario.keyflow.profile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.github.galsario.keyflow.input.KeyModifier;

import net.minecraft.class_304;
import net.minecraft.class_3675;

import org.junit.jupiter.api.Test;

class BindingCodecTest {
    @Test
    void encodeDecodeRoundTrip() {
        class_304 mapping = new class_304("key.test.codec", class_3675.class_307.field_1672, 1, "misc");
        assertEquals("NONE+key.mouse.right", BindingCodec.encode(mapping));
        BindingCodec.DecodedBinding decoded = BindingCodec.decode(BindingCodec.encode(mapping));
        assertEquals(mapping.field_1655, decoded.key());
        class_3675.class_306 r = class_3675.method_15981("key.keyboard.r");
        String ctrlR = BindingCodec.encode(KeyModifier.CONTROL, r);
        assertEquals("CONTROL+key.keyboard.r", ctrlR);
        assertEquals(new BindingCodec.DecodedBinding(r, KeyModifier.CONTROL), BindingCodec.decode(ctrlR));
        assertNull(BindingCodec.decode(null));
        assertNull(BindingCodec.decode("key.keyboard.r"));
        assertNull(BindingCodec.decode("CTRL+key.keyboard.r"));
        assertNull(BindingCodec.decode("NONE+key.keyboard.nope"));
    }

    @Test
    void displayShowsModifierAndUnbound() {
        assertEquals("R", BindingCodec.display("NONE+key.keyboard.r"));
        assertEquals("Ctrl + R", BindingCodec.display("CONTROL+key.keyboard.r"));
        assertEquals("Shift + R", BindingCodec.display("SHIFT+key.keyboard.r"));
        assertEquals("Alt + Right Alt", BindingCodec.display("ALT+key.keyboard.right.alt"));
        assertEquals("Unbound", BindingCodec.display(" "));
        assertEquals("junk", BindingCodec.display("junk"));
    }
}
