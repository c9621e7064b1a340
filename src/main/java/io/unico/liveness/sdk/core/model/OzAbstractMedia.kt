package io.unico.liveness.sdk.core.model

import android.os.Parcel
import android.os.Parcelable
import java.io.File

/** A media item that a liveness session produces (LivenessFragment hands them back in its result, analyses carry them). */
abstract class OzAbstractMedia : Parcelable {

    /** A recording's orientation: the camera sensor's rotation in degrees (ROTATED: the preview's sides swap). */
    enum class AnalysisRequest(private val degrees: Int) {
        DEFAULT(90),
        ROTATED(0);

        fun degrees(): Int = degrees
    }

    /** The media's file. */
    abstract val mediaFile: File

    /** The video a liveness session recorded for [action], at [path], with the camera's [tags]. */
    data class OzVideo(
        val action: OzAction,
        val path: String,
        val tags: List<String> = emptyList(),
    ) : OzAbstractMedia() {

        override val mediaFile: File
            get() = File(path)

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(action.ordinal)
            parcel.writeString(path)
            parcel.writeStringList(tags)
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<OzVideo> {
            override fun createFromParcel(parcel: Parcel): OzVideo = OzVideo(
                OzAction.values()[parcel.readInt()],
                parcel.readString().orEmpty(),
                parcel.createStringArrayList().orEmpty(),
            )

            override fun newArray(size: Int): Array<OzVideo?> = arrayOfNulls(size)
        }
    }
}
