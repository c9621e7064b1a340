/*
 * Describes one analysis and writes it to a Parcel by hand. The enums are written by name, the
 * media as a list, and params as a count followed by key and value pairs. createFromParcel reads
 * them back in exactly that order, so the two methods must change together.
 */
package io.unico.liveness.sdk.analysis.entity

import android.os.Parcel
import android.os.Parcelable
import io.unico.liveness.sdk.core.model.OzAbstractMedia

/** An analysis to run: its [type], where it runs ([mode]), the media it looks at and its parameters. */
data class Analysis(
    val type: Type,
    val mode: Mode,
    val mediaList: List<OzAbstractMedia>,
    val params: Map<String, Any?> = emptyMap(),
) : Parcelable {

    enum class Type { QUALITY, BIOMETRY }

    enum class Mode { SERVER_BASED, HYBRID, ON_DEVICE }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type.name)
        parcel.writeString(mode.name)
        parcel.writeList(mediaList)
        // The count tells createFromParcel how many key and value pairs follow; with empty params
        // only 0 is written.
        parcel.writeInt(params.size)
        params.forEach { (key, value) ->
            parcel.writeString(key)
            parcel.writeValue(value)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Analysis> {
        override fun createFromParcel(parcel: Parcel): Analysis {
            // valueOf throws if the name is not a constant of the enum, so renaming a Type or Mode
            // constant makes parcels carrying the old name unreadable.
            val type = Type.valueOf(parcel.readString()!!)
            val mode = Mode.valueOf(parcel.readString()!!)
            val media = ArrayList<OzAbstractMedia>()
            @Suppress("DEPRECATION")
            parcel.readList(media, OzAbstractMedia::class.java.classLoader)
            // LinkedHashMap keeps the params in the order they were written.
            val params = LinkedHashMap<String, Any?>()
            repeat(parcel.readInt()) {
                @Suppress("DEPRECATION")
                params[parcel.readString()!!] = parcel.readValue(Analysis::class.java.classLoader)
            }
            return Analysis(type, mode, media, params)
        }

        override fun newArray(size: Int): Array<Analysis?> = arrayOfNulls(size)
    }
}
