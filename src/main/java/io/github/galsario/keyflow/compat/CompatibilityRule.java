/*
 * Mutable record for one entry of the compatibility rule file, filled field by field by Gson; a
 * key absent from an entry keeps the default shown here.
 */
package io.github.galsario.keyflow.compat;

import java.util.ArrayList;
import java.util.List;

public final class CompatibilityRule {
    public String actionId = "";
    public String modId = "";
    public String executionMode = "";
    public int pulseTicks = 2;
    public List<String> aliases = new ArrayList<>();
    public String displayName = "";
    public String notes = "";
}
