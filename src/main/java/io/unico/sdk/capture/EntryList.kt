package io.unico.sdk.capture

/** A list of entries; LayerPaintFactory creates an empty one, FocusDefaultFactory resolves it. */
class EntryList(val entries: List<Any>)
