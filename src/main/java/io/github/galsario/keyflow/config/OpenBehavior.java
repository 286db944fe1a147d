/*
 * Two ways an overlay can open, TOGGLE and HOLD, each with a translation key; next flips between
 * them.
 */
package io.github.galsario.keyflow.config;

public enum OpenBehavior {
    TOGGLE("behavior.keyflow.toggle"),
    HOLD("behavior.keyflow.hold");

    private final String translationKey;

    OpenBehavior(String translationKey) {
        this.translationKey = translationKey;
    }

    public String translationKey() { return translationKey; }

    public OpenBehavior next() {
        return this == TOGGLE ? HOLD : TOGGLE;
    }
}
