package io.unico.sdk.capture

/** A search query (SearchTrigger, SearchRepository, SearchService); its callers read no member. */
class SearchQuery
