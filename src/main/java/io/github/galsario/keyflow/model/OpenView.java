/*
 * Names the two views the open key can bring up, each with its translation key.
 */
package io.github.galsario.keyflow.model;

/// The view the open key brings up.
public enum OpenView {
    WHEEL("view.keyflow.wheel"),
    PALETTE("view.keyflow.palette");

    private final String translationKey;

    OpenView(String translationKey) {
        this.translationKey = translationKey;
    }

    public String translationKey() { return translationKey; }

    public OpenView next() {
        // WHEEL gives PALETTE and PALETTE gives WHEEL, so repeated calls alternate.
        return this == WHEEL ? PALETTE : WHEEL;
    }
}
