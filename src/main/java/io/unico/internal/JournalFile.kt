package io.unico.internal

import io.unico.liveness.sdk.core.OzLivenessSDK
import java.io.File

/** The journal's log file, under the app's files dir. */
object JournalFile {

    @JvmStatic
    fun logFile(): File = File(OzLivenessSDK.requireContext.filesDir, "journal.log")
}
