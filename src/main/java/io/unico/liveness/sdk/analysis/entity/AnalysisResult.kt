/*
 * Carries the outcome of one analysis run, with Gson keys for JSON and Android Parcel support for
 * passing it between components. Two internal constructors build it either from a success/decline
 * verdict or from a thrown error, and each makes one ResultMedia per media item of the analysis.
 * writeToParcel and CREATOR.createFromParcel must handle the fields in exactly the same order.
 * Each nullable non-string field is preceded by an int flag: 0 for null, 1 for present. The nested
 * AnalysisError uses the same scheme.
 */
package io.unico.liveness.sdk.analysis.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.unico.liveness.sdk.core.model.OzAbstractMedia
import io.unico.liveness.sdk.exceptions.OzException

data class AnalysisResult internal constructor(
    @SerializedName("resolution") val resolution: Resolution,
    @SerializedName("type") val type: Analysis.Type,
    @SerializedName("mode") val mode: Analysis.Mode,
    @SerializedName("result_media") val resultMedia: List<ResultMedia>,
    @SerializedName("confidence_score") val confidenceScore: Float? = null,
    @SerializedName("analysis") val analysis: Analysis? = null,
    @SerializedName("analysis_id") val analysisId: String? = null,
    @SerializedName("params") val params: Map<String, Any?>? = null,
    @SerializedName("error") val error: AnalysisError? = null,
    @SerializedName("server_raw_response") val serverRawResponse: String? = null
) : Parcelable {

    /**
     * Builds a SUCCESS or DECLINED result; analysisId and serverRawResponse stay null and every
     * media item is marked analyzed. Example: with isSuccess=false, media A mapped to (true, 0.9)
     * and media B absent from the map, A gets SUCCESS with 0.9 and B gets DECLINED with no score.
     */
    internal constructor(
        isSuccess: Boolean,
        analysis: Analysis,
        confidenceScore: Float?,
        mediaAnalysisResultsMap: Map<OzAbstractMedia, Pair<Boolean, Float?>>?
    ) : this(
        resolution = if (isSuccess) Resolution.SUCCESS else Resolution.DECLINED,
        type = analysis.type,
        mode = analysis.mode,
        resultMedia = analysis.mediaList.map {
            // Media without an own result inherit the overall outcome
            val (mediaIsSuccess, mediaConfidenceScore) = mediaAnalysisResultsMap?.get(it) ?: Pair(isSuccess, null)
            ResultMedia(
                resolution = if (mediaIsSuccess) Resolution.SUCCESS else Resolution.DECLINED,
                analysisType = analysis.type,
                isAnalyzed = true,
                sourceMedia = SourceMedia(mediaToBeAnalyzed = it),
                confidenceScore = mediaConfidenceScore
            )
        },
        confidenceScore = confidenceScore,
        analysis = analysis,
        error = null,
        params = analysis.params
    )

    /**
     * Builds a FAILED result in which every media item is FAILED without a score. apiErrorCode is
     * filled only when the throwable is an OzException; otherwise it is null.
     */
    internal constructor(
        e: Throwable,
        analysis: Analysis
    ) : this(
        resolution = Resolution.FAILED,
        type = analysis.type,
        mode = analysis.mode,
        resultMedia = analysis.mediaList.map {
            ResultMedia(
                resolution = Resolution.FAILED,
                analysisType = analysis.type,
                isAnalyzed = true,
                sourceMedia = SourceMedia(mediaToBeAnalyzed = it)
            )
        },
        confidenceScore = null,
        analysis = analysis,
        error = AnalysisError(
            message = e.message,
            apiErrorCode = (e as? OzException)?.apiErrorCode
        ),
        params = analysis.params
    )

    /**
     * Field order here defines the wire format that CREATOR.createFromParcel reads back, so both
     * must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // Enums are written by name and restored with valueOf, so each written name must match
            // an existing constant when read.
            writeString(resolution.name)
            writeString(type.name)
            writeString(mode.name)
            // The count is written first so the reader knows how many ResultMedia entries to read.
            writeInt(resultMedia.size)
            resultMedia.forEach {
                it.writeToParcel(this, flags)
            }
            confidenceScore?.run {
                writeInt(1)
                writeFloat(this)
            } ?: run {
                writeInt(0)
            }
            analysis?.run {
                writeInt(1)
                // Here writeToParcel is called on the analysis itself, while the parcel is passed
                // explicitly.
                writeToParcel(parcel, flags)
            } ?: run {
                writeInt(0)
            }
            writeString(analysisId)
            params?.run {
                writeInt(1)
                // The entry count is followed by key/value pairs; values go through writeValue, so
                // each one must be a type Parcel can write.
                writeInt(entries.size)
                entries.forEach {
                    writeString(it.key)
                    writeValue(it.value)
                }
            } ?: run {
                writeInt(0)
            }
            error?.run {
                writeInt(1)
                writeToParcel(parcel, flags)
            } ?: run {
                writeInt(0)
            }
            writeString(serverRawResponse)
        }
    }

    /**
     * The value 0 means none of these fields are file descriptors.
     */
    override fun describeContents(): Int = 0

    data class AnalysisError @JvmOverloads constructor(
        val message: String? = null,
        val apiErrorCode: Int? = null
    ) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run {
                writeString(message)
                apiErrorCode?.run {
                    writeInt(1)
                    writeInt(this)
                } ?: run {
                    writeInt(0)
                }
            }
        }

        /**
         * Equality and hash use exactly message and apiErrorCode, the same fields the constructor
         * declares.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AnalysisError) return false

            if (message != other.message) return false
            if (apiErrorCode != other.apiErrorCode) return false

            return true
        }

        override fun hashCode(): Int {
            var result = message?.hashCode() ?: 0
            result = 31 * result + (apiErrorCode?.hashCode() ?: 0)
            return result
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<AnalysisError> {
            /**
             * Reads the message, then the presence flag, then the code, mirroring
             * AnalysisError.writeToParcel.
             */
            override fun createFromParcel(parcel: Parcel) = AnalysisError(
                message = parcel.readString(),
                apiErrorCode = when (parcel.readInt()) {
                    0 -> null
                    else -> parcel.readInt()
                }
            )

            override fun newArray(size: Int): Array<AnalysisError?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<AnalysisResult> {
        /**
         * The !! on the enum names throws if the parcel holds null where writeToParcel always
         * writes a name.
         */
        override fun createFromParcel(parcel: Parcel) = AnalysisResult(
            resolution = Resolution.valueOf(parcel.readString()!!),
            type = Analysis.Type.valueOf(parcel.readString()!!),
            mode = Analysis.Mode.valueOf(parcel.readString()!!),
            resultMedia = ArrayList<ResultMedia>().apply {
                // The loop reads exactly as many ResultMedia entries as the count written before
                // them.
                repeat(parcel.readInt()) {
                    add(ResultMedia.CREATOR.createFromParcel(parcel))
                }
            },
            confidenceScore = when (parcel.readInt()) {
                0 -> null
                else -> parcel.readFloat()
            },
            analysis = when (parcel.readInt()) {
                0 -> null
                else -> Analysis.CREATOR.createFromParcel(parcel)
            },
            analysisId = parcel.readString(),
            params = when (parcel.readInt()) {
                0 -> null
                else -> {
                    // The entry count is written once and serves as capacity and loop bound
                    val size = parcel.readInt()
                    // LinkedHashMap keeps the entries in the order they were written.
                    LinkedHashMap<String, Any?>(size).apply {
                        repeat(size) {
                            // The class loader lets readValue resolve Parcelable or Serializable
                            // values stored in params.
                            this[parcel.readString()!!] = parcel.readValue(AnalysisResult::class.java.classLoader)
                        }
                    }
                }
            },
            error = when (parcel.readInt()) {
                0 -> null
                else -> AnalysisError.CREATOR.createFromParcel(parcel)
            },
            serverRawResponse = parcel.readString()
        )

        /**
         * Returns an all-null array of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int): Array<AnalysisResult?> {
            return arrayOfNulls(size)
        }
    }
}
