/*
 * Finds each class_304 mapping that clashes with at least one other. It compares every pair once
 * and counts a clash if method_1435 holds in either direction. Mappings for which method_1415
 * returns true are left out on both sides of each pair.
 */
package io.github.galsario.keyflow.conflict;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.class_304;

public final class ConflictAnalyzer {
    public Set<class_304> analyze(class_304[] mappings) {
        // Identity-backed set, so mappings are matched by reference and a mapping in several
        // clashes is stored once.
        Set<class_304> conflicted = Collections.newSetFromMap(new IdentityHashMap<>());

        for (int i = 0; i < mappings.length; i++) {
            if (mappings[i].method_1415()) {
                continue;
            }
            for (int j = i + 1; j < mappings.length; j++) {
                if (!mappings[j].method_1415()
                        && (mappings[i].method_1435(mappings[j]) || mappings[j].method_1435(mappings[i]))) {
                    conflicted.add(mappings[i]);
                    conflicted.add(mappings[j]);
                }
            }
        }

        return conflicted;
    }
}
