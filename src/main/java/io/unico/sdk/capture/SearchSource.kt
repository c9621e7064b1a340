package io.unico.sdk.capture

/** Searches and answers with the found message (SearchTrigger). */
interface SearchSource {
    suspend fun search(query: SearchQuery): SearchResult<String>
}
