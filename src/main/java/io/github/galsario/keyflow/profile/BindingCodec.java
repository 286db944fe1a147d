package io.github.galsario.keyflow.profile;

import io.github.galsario.keyflow.input.KeyModifier;

import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_3675;

/// The one text form of a binding: `MODIFIER+translationKey`, e.g. `NONE+key.keyboard.r`.
public final class BindingCodec {
    private BindingCodec() {}

    /// A mapping's bound key; Fabric bindings carry no modifier.
    public static String encode(class_304 mapping) {
        return encode(KeyModifier.NONE, mapping.field_1655);
    }

    public static String encode(KeyModifier modifier, class_3675.class_306 key) {
        return modifier.name() + "+" + key.method_1441();
    }

    /// The binding an encoded text names, or null when it names none.
    public static DecodedBinding decode(String encoded) {
        if (encoded == null) return null;
        int split = encoded.indexOf('+');
        if (split < 0) return null;
        try {
            KeyModifier modifier = KeyModifier.valueOf(encoded.substring(0, split));
            return new DecodedBinding(class_3675.method_15981(encoded.substring(split + 1)), modifier);
        } catch (RuntimeException e) {
            // Unknown modifier or key name
            return null;
        }
    }

    /// Readable text of an encoded binding, such as "Ctrl + R"; text that does
    /// not decode is shown as it is.
    public static String display(String encoded) {
        if (encoded == null || encoded.isBlank()) {
            return class_2561.method_43471("marker.keyflow.unbound").getString();
        }
        DecodedBinding decoded = decode(encoded);
        if (decoded == null) return encoded;
        String key = decoded.key().method_27445().getString();
        return switch (decoded.modifier()) {
            case NONE -> key;
            case CONTROL -> "Ctrl + " + key;
            case SHIFT -> "Shift + " + key;
            case ALT -> "Alt + " + key;
        };
    }

    public record DecodedBinding(class_3675.class_306 key, KeyModifier modifier) {}
}
