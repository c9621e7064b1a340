/*
 * Runs the query through the wrapped request, keeps only the message from a success, and passes a
 * failure's error through unchanged.
 */
package io.unico.sdk.capture

class SearchTrigger(private val source: SearchRequest) : SearchSource {

    override suspend fun search(query: SearchQuery): SearchResult<String> =
        when (val dialog = source.runSearch(query)) {
            is SearchResult.Success -> SearchResult.Success(dialog.details.message)
            is SearchResult.Failure -> SearchResult.Failure(dialog.error)
        }
}
