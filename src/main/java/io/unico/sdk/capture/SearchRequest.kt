package io.unico.sdk.capture

/** Runs a search (SearchTrigger's source). */
interface SearchRequest {
    suspend fun runSearch(query: SearchQuery): SearchResult<SearchResponse>
}
