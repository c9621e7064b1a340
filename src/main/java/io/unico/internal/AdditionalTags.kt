package io.unico.internal

/** The tags that a camera environment adds to the media it records. */
internal class AdditionalTags(val tags: List<String> = emptyList())
