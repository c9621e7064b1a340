/*
 * Suspending search that takes an id, a query, a list of items and two strings, and completes with
 * a CallResult of SearchResponse through the continuation.
 */
package io.unico.sdk.capture;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface SearchService {
    Object search(String id, SearchQuery searchQuery, List<String> items, String label, String extra, Continuation<? super CallResult<SearchResponse>> continuation);
}
