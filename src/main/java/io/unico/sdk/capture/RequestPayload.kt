package io.unico.sdk.capture

/** A request body the SDK sends as JSON (SdkRequest is one); RequestPayload(payload) wraps one payload (JsonRequestExecutor). */
interface RequestPayload {
    companion object {
        operator fun invoke(payload: Any?): RequestPayload = WrappedPayload(payload)
    }
}

private class WrappedPayload(val payload: Any?) : RequestPayload
