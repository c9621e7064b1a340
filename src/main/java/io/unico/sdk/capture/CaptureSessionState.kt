/*
 * Holds a session snapshot as nullable fields. The first eighteen are private and read through
 * same-named accessor functions; those from faceRect on are public properties. Being a data class,
 * equals, hashCode, toString and copy cover every constructor field, private ones included.
 */
package io.unico.sdk.capture

/**
 * A capture session's state as CaptureSessionController keeps it (and copies it with groups of fields
 * cleared) and as SessionReport reports it.
 */
data class CaptureSessionState(
    private val handle: Any?,
    private val stop: Any?,
    private val selfie: Any?,
    private val input: Any?,
    private val sessionId: String?,
    private val category: Any?,
    private val reviewMode: Any?,
    private val verificationId: Any?,
    private val messages: Any?,
    private val output: Any?,
    private val time: Any?,
    private val provider: Any?,
    private val flag: Any?,
    private val details: Any?,
    private val extensions: Any?,
    private val capture: Any?,
    private val voice: SessionVoice?,
    private val client: ReportClient?,
    val faceRect: Any?,
    val faceScore: Any?,
    val faceAngle: Any?,
    val faceCount: Any?,
    val brightness: Any?,
    val payload: Any?,
    val frameBuffer: Any?,
    val lastResult: Any?,
    val result: Any?,
    val startTime: Any?,
    val endTime: Any?,
) {
    /**
     * Each accessor returns its private field unchanged, with no default or conversion, so an
     * unset field reads as null. Only sessionId, voice and client have specific types; the other
     * fifteen are Any? and need a cast before use.
     */
    fun handle(): Any? = handle

    fun stop(): Any? = stop

    fun selfie(): Any? = selfie

    fun input(): Any? = input

    fun sessionId(): String? = sessionId

    fun category(): Any? = category

    fun reviewMode(): Any? = reviewMode

    fun verificationId(): Any? = verificationId

    fun messages(): Any? = messages

    fun output(): Any? = output

    fun time(): Any? = time

    fun provider(): Any? = provider

    fun flag(): Any? = flag

    fun details(): Any? = details

    fun extensions(): Any? = extensions

    fun capture(): Any? = capture

    fun voice(): SessionVoice? = voice

    fun client(): ReportClient? = client
}
