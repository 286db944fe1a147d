/*
 * Groups string nodes into connected components from a set of undirected edges. Edges become a
 * symmetric adjacency map, and a breadth-first search then runs from each node not yet visited,
 * taken in sorted order. Because roots are visited in sorted order, the returned list is ordered
 * by each group's smallest node. Only nodes that appear in some edge are grouped, and an empty
 * edge set yields an empty list.
 */
package io.github.galsario.keyflow.conflict;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class ConflictGraph {
    private ConflictGraph() {}

    public static List<Set<String>> groups(Set<Edge> edges) {
        Map<String, Set<String>> graph = new HashMap<>();
        for (Edge edge : edges) {
            // Both directions are recorded so the search can walk an edge from either end.
            graph.computeIfAbsent(edge.a, ignored -> new HashSet<>()).add(edge.b);
            graph.computeIfAbsent(edge.b, ignored -> new HashSet<>()).add(edge.a);
        }
        Set<String> seen = new HashSet<>();
        List<Set<String>> groups = new ArrayList<>();
        for (String root : graph.keySet().stream().sorted().toList()) {
            // The seen set is shared across roots, so a node reached from an earlier root is never
            // the start of a second group.
            if (!seen.add(root)) {
                continue;
            }
            Set<String> group = new TreeSet<>();
            ArrayDeque<String> queue = new ArrayDeque<>();
            queue.add(root);
            while (!queue.isEmpty()) {
                String node = queue.removeFirst();
                group.add(node);
                for (String neighbor : graph.getOrDefault(node, Set.of())) {
                    // Nodes are marked seen when queued, not when dequeued, so each node is queued
                    // at most once even when several neighbours point to it.
                    if (seen.add(neighbor)) {
                        queue.addLast(neighbor);
                    }
                }
            }
            // Each group and the outer list are immutable copies.
            groups.add(Set.copyOf(group));
        }
        return List.copyOf(groups);
    }

    public record Edge(String a, String b) {
        public Edge {
            // Endpoints are stored in ascending order, so Edge("b", "a") equals Edge("a", "b") and
            // such duplicates collapse inside a Set.
            if (a.compareTo(b) > 0) {
                String swap = a;
                a = b;
                b = swap;
            }
        }
    }
}
