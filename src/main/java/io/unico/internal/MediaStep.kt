package io.unico.internal

import com.google.gson.JsonElement

/** One step of an OzMediaTag's "transformation" list, kept as its JSON (no caller in the tree reads a field of it). */
data class MediaStep(val value: JsonElement)
