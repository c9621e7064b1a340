package io.unico.sdk.capture

/** A request body the SDK sends as JSON (SdkRequest is one); RequestPayload(payload) wraps one payload (JsonRequestExecutor). */
interface RequestPayload {
    companion object {
        operator fun invoke(payload: Any?): RequestPayload = WrappedPayload(payload)
    }
}

/** The one payload that RequestPayload(payload) wraps, for a RequestSender to read. */
internal class WrappedPayload(val payload: Any?) : RequestPayload
