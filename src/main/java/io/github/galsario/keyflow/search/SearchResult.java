/*
 * Pairs a matched document with the score SearchEngine gave it.
 */
package io.github.galsario.keyflow.search;

import io.github.galsario.keyflow.model.SearchDocument;

public record SearchResult(SearchDocument document, int score) {}
