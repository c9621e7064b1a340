/*
 * Runs a SearchQuery asynchronously, returning the SearchResult inside a Wrapped container.
 */
package io.unico.sdk.capture;

import kotlin.coroutines.Continuation;

public interface SearchRepository {
    Object search(SearchQuery searchQuery, Continuation<? super Wrapped<SearchResult>> continuation);
}
