package io.unico.liveness.sdk.analysis

import android.content.Context
import io.unico.internal.AnalysisExecutor
import io.unico.internal.LicenseManagerHolder
import io.unico.internal.MetaDataHolder
import io.unico.liveness.sdk.R
import io.unico.liveness.sdk.analysis.entity.Analysis
import io.unico.liveness.sdk.analysis.entity.RequestResult
import io.unico.liveness.sdk.core.Cancelable
import io.unico.liveness.sdk.core.OzLivenessSDK
import io.unico.liveness.sdk.core.model.OzAbstractMedia
import io.unico.liveness.sdk.exceptions.NoAnalysisException
import io.unico.liveness.sdk.exceptions.NoMediaInAnalysisException
import io.unico.liveness.sdk.exceptions.OzException

/**
 * An analysis request
 * Use the [AnalysisRequest.Builder] to create a new instance of this class.
 */
class AnalysisRequest private constructor(
    analyses: List<Analysis>,
    mediaSet: Set<OzAbstractMedia>,
    internal val folderMeta: HashMap<String, String>,
    val folderId: String?,
    val useInstantMode: Boolean
) {

    /**
     * Builds an [AnalysisRequest]
     */
    class Builder {

        private val analyses: MutableList<Analysis> = mutableListOf()
        private val mediaSet: MutableSet<OzAbstractMedia> = mutableSetOf()
        private val folderMeta: HashMap<String, String> = HashMap()
        private var folderId: String? = null
        private var useInstantMode: Boolean = false

        /**
         * Sets the folder id to upload the [analyses] to.
         * @param folderId The folder identifier.
         */
        fun setFolderId(folderId: String?): Builder {
            this.folderId = folderId
            return this
        }

        /**
         * Adds an [OzAbstractMedia] to the uploading media of this request
         * @param media an [OzAbstractMedia] to upload before start analyzing
         */
        fun uploadMedia(media: OzAbstractMedia): Builder {
            this.mediaSet.add(media)
            return this
        }

        /**
         * Adds a list of [OzAbstractMedia] to the uploading media of this request
         * @param media a list of [OzAbstractMedia] to upload before start analyzing
         */
        fun uploadMedia(media: List<OzAbstractMedia>): Builder {
            this.mediaSet.addAll(media)
            return this
        }


        /**
         * Adds a tuple of [OzAbstractMedia] to the uploading media of this request
         * @param media a tuple of [OzAbstractMedia] to upload before start analyzing
         */
        fun uploadMedia(vararg media: OzAbstractMedia): Builder {
            this.mediaSet.addAll(media)
            return this
        }

        /**
         * Adds a tuple of [Analysis] to analyze in this request.
         * @param analysis a tuple of [OzAbstractMedia] to analyze in this request. The [Analysis.mediaList]
         * of each analysis should have at least one [OzAbstractMedia] to analyse.
         * @throws NoMediaInAnalysisException if the media list of an [Analysis] is empty
         */
        fun addAnalyses(vararg analysis: Analysis): Builder {
            analysis.forEach { this.addAnalysis(it) }
            return this
        }

        /**
         * Adds a list of [Analysis] to analyze in this request.
         * @param analysis a list of [OzAbstractMedia] to analyze in this request. The [Analysis.mediaList]
         * of each analysis should have at least one [OzAbstractMedia] to analyse.
         * @throws NoMediaInAnalysisException if the media list of an [Analysis] is empty
         */
        fun addAnalyses(analysis: List<Analysis>): Builder {
            analysis.forEach { this.addAnalysis(it) }
            return this
        }

        /**
         * Adds an [Analysis] to analyze in this request.
         * @param analysis An [Analysis] to analyze in this request. The [Analysis.mediaList]
         * of each analysis should have at least one [OzAbstractMedia] to analyse.
         * @throws NoMediaInAnalysisException if the media list of the [Analysis] is empty
         */
        fun addAnalysis(analysis: Analysis): Builder {
            if (analysis.mediaList.isEmpty()) {
                throw NoMediaInAnalysisException(analysis)
            }
            this.analyses.add(analysis)
            return this
        }

        /**
         * Adds folder meta tags as key-value pairs.
         */
        fun addFolderMeta(vararg meta: Pair<String, String>): Builder {
            meta.forEach { this.folderMeta[it.first] = it.second }
            return this
        }

        /**
         * Adds folder meta tags as key-value pairs.
         */
        fun addFolderMeta(meta: Map<String, String>): Builder {
            this.folderMeta.putAll(meta)
            return this
        }

        /**
         * Sets the instant mode flag.
         * @param instant whether the request uses instant mode
         */
        fun useInstantMode(instant: Boolean): Builder {
            this.useInstantMode = instant
            return this
        }

        /**
         * Creates the [AnalysisRequest] object.
         * @return the new instance of [AnalysisRequest]
         * @throws NoAnalysisException if no media or  no [Analysis] is added to the request
         */
        fun build(): AnalysisRequest {
            if (mediaSet.isEmpty() && analyses.isEmpty()) {
                throw NoAnalysisException()
            }
            return AnalysisRequest(
                analyses,
                mediaSet,
                folderMeta,
                folderId,
                useInstantMode
            )
        }
    }

    interface AnalysisListener {
        /** Called when the analysis is finished successfully */
        fun onSuccess(result: RequestResult)

        /** Called when error is occurred during the analysis */
        fun onError(exception: OzException)

        /** Called when there is a change in analysis status */
        @JvmDefault
        fun onStatusChange(status: AnalysisStatus) {

        }
    }

    /**
     * The analysis status class containing the possible states of a request.
     */
    sealed class AnalysisStatus {
        /** The request is uploading the [index]th [media] out of [from] medias, having [uploadCount] media already uploaded,
         * and uploading of the current media is [percentage]% done.
         */
        data class UploadingMedia @JvmOverloads constructor(
                val media: OzAbstractMedia,
                val index: Int,
                val from: Int,
                val uploadCount: Int,
                val percentage: Int? = null,
        ) : AnalysisStatus(){


            /** Returns the status type in string for showing in GUI */
            fun getString(context: Context): String {
                val statusString = if (media is OzAbstractMedia.OzVideo) {
                    R.string.network_upload_status_processing
                } else {
                    R.string.network_upload_status_processing_image
                }
                return context.getString(statusString)
            }
        }

        /** The request is running the analysis */
        @Suppress("ObjectPropertyName")
        object RunningAnalysis : AnalysisStatus()
    }

    /**
     * Medias used in this analysis
     */
    var mediaSet: Set<OzAbstractMedia> = mediaSet

    /**
     * Analyses to do with this request.
     */
    var analyses: List<Analysis> = analyses

    /// Run

    /**
     * Runs the request.
     * @param onSuccessCallback Callback for the moment request is successfully finished
     * @param onErrorCallback Callback for the moment that an error occurred during the analysis process
     * @param onStatusCallback Callback for the moment that status of the request changes.
     */
    fun run(
        onSuccessCallback: (RequestResult) -> Unit,
        onErrorCallback: (Exception) -> Unit,
        onStatusCallback: ((AnalysisStatus) -> Unit)? = null
    ): Cancelable {
        val callback = object : AnalysisListener {
            override fun onSuccess(result: RequestResult) = onSuccessCallback(result)

            override fun onError(exception: OzException) = onErrorCallback(exception)

            override fun onStatusChange(status: AnalysisStatus) {
                onStatusCallback?.invoke(status)
            }
        }
        return run(callback)
    }

    /**
     * Runs the request.
     * @param callback Callback for the moment request is successfully finished or an error occurred during the analysis process
     */
    fun run(callback: AnalysisListener): Cancelable {
        return AnalysisExecutor(
            OzLivenessSDK.service,
            OzLivenessSDK.logger,
            LicenseManagerHolder.licenseManager,
            OzLivenessSDK.config,
            OzLivenessSDK.coroutineScope,
            MetaDataHolder.metaData
        ).execute(this, callback)
    }
}
