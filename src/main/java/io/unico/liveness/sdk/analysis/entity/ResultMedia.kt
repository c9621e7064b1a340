/*
 * A result for one media item and the media it refers to. Both are written to a Parcel by hand,
 * and each createFromParcel must read its fields in the same order that its writeToParcel wrote
 * them.
 */
package io.unico.liveness.sdk.analysis.entity

import android.os.Parcel
import android.os.Parcelable
import io.unico.liveness.sdk.core.model.OzAbstractMedia

/** The outcome of an analysis for one of its media. */
data class ResultMedia(
    val resolution: Resolution,
    val analysisType: Analysis.Type,
    val isAnalyzed: Boolean,
    val sourceMedia: SourceMedia?,
    val confidenceScore: Float? = null,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resolution.name)
        parcel.writeString(analysisType.name)
        // The flag goes in as 1 or 0 and is read back as true for any nonzero value.
        parcel.writeInt(if (isAnalyzed) 1 else 0)
        // writeParcelable writes a null marker when sourceMedia is null, and readParcelable turns
        // it back into null.
        parcel.writeParcelable(sourceMedia, flags)
        // writeValue tags the value's type, so a null confidenceScore comes back as null and a set
        // one comes back as a Float.
        parcel.writeValue(confidenceScore)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ResultMedia> {
        /**
         * These class-loader overloads of readParcelable and readValue are deprecated on newer API
         * levels; the suppression keeps them in use.
         */
        @Suppress("DEPRECATION")
        override fun createFromParcel(parcel: Parcel) = ResultMedia(
            resolution = Resolution.valueOf(parcel.readString()!!),
            analysisType = Analysis.Type.valueOf(parcel.readString()!!),
            isAnalyzed = parcel.readInt() != 0,
            sourceMedia = parcel.readParcelable(SourceMedia::class.java.classLoader),
            confidenceScore = parcel.readValue(Float::class.java.classLoader) as Float?,
        )

        override fun newArray(size: Int): Array<ResultMedia?> = arrayOfNulls(size)
    }
}

/** The media that a result is about. */
data class SourceMedia(val mediaToBeAnalyzed: OzAbstractMedia?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // On reading, OzAbstractMedia's class loader is used, so the concrete media class must
        // have its own CREATOR, as OzVideo does.
        parcel.writeParcelable(mediaToBeAnalyzed, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SourceMedia> {
        @Suppress("DEPRECATION")
        override fun createFromParcel(parcel: Parcel) =
            SourceMedia(parcel.readParcelable(OzAbstractMedia::class.java.classLoader))

        override fun newArray(size: Int): Array<SourceMedia?> = arrayOfNulls(size)
    }
}
