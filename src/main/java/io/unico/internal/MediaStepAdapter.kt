/*
 * Writes a list of steps as a JSON array of their stored elements, and reads either an array or a
 * single element back into a list.
 */
package io.unico.internal

import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/** Reads and writes OzMediaTag's "transformation" list: a JSON array (or a single step) of MediaStep. */
class MediaStepAdapter : TypeAdapter<List<MediaStep>>() {

    override fun write(out: JsonWriter, value: List<MediaStep>?) {
        if (value == null) {
            out.nullValue()
            return
        }
        val array = JsonArray()
        value.forEach { array.add(it.value) }
        Gson().toJson(array as JsonElement, out)
    }

    override fun read(reader: JsonReader): List<MediaStep> {
        // A JSON null reads as an empty list, while writing a null list emits null.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return emptyList()
        }
        val element = JsonParser.parseReader(reader)
        // A non-array element becomes a one-step list, e.g. {"a":1} gives [MediaStep({"a":1})].
        return if (element.isJsonArray) element.asJsonArray.map { MediaStep(it) } else listOf(MediaStep(element))
    }
}
