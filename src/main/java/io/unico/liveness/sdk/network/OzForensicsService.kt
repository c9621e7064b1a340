package io.unico.liveness.sdk.network

import io.unico.internal.JournalEvent
import io.unico.liveness.sdk.analysis.entity.Analysis
import io.unico.liveness.sdk.core.StatusListener
import io.unico.liveness.sdk.network.model.AnalysesResponse
import java.io.File

/**
 * The SDK's server API. Its implementation and the server's address are set up by OzLivenessSDK.init,
 * which is not in this tree; this holds the calls that the journal makes.
 */
interface OzForensicsService {

    /** Whether the service holds an access token (the server session of its calls). */
    val isLoggedIn: Boolean

    /** Sends [events] to the server. */
    fun uploadEvents(events: List<JournalEvent>, listener: StatusListener<Unit>)

    /** Sends the journal's stored, encrypted [entries] to the server. */
    fun uploadJournal(entries: List<String>, listener: StatusListener<Unit>)

    /** Uploads the media [file] for [analyses] and gives the server's answer (blocking; throws on failure). */
    fun uploadMedia(file: File, analyses: List<Analysis>): String

    /** Gives the analyses of the folder [folderId] as the server holds them now (blocking; throws on failure). */
    fun getAnalyzesForFolderInternal(folderId: String): List<AnalysesResponse>
}
