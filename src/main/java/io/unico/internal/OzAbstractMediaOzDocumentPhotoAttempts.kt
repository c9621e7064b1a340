package io.unico.internal

/** What OzAbstractMediaOzShotSet asks for the current attempts of a request (and again after a 401). */
interface OzAbstractMediaOzDocumentPhotoAttempts {
    fun getAnalyses(): OzAttemptsSettingsHeader?
}
