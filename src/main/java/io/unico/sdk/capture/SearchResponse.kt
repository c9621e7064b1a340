package io.unico.sdk.capture

/** What a search answers: its message (SearchTrigger hands it on). */
class SearchResponse(val message: String)
