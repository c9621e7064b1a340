package io.unico.sdk.capture

/** The client's session, organisation, application and package, as DefaultCaptureInfoProvider reads them. */
interface ClientInfoSource {
    fun getSessionId(): String

    fun getOrganizationName(): String

    fun getApplicationCode(): String

    fun getPackageName(): String
}
