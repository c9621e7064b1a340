/*
 * Routes capture responses and location results to a ResultHandler. The route is chosen from each
 * result's type or content, and exactly one callback is called per result.
 */
@file:JvmName("ResponseDispatcher")

package io.unico.sdk.capture

// Logs the response, then hands it to the handler method for its type
fun ResultHandler.dispatchResponse(error: CaptureResponse) {
    ResponseLog.record(
        ResponseDescriber.describe(error)
    )
    // Branches are checked in order. Primary and Secondary both go to onDelivered, Relayed shares
    // onForwarded with Forwarded, and any other type fails with INVALID_RESPONSE.
    when (error) {
        is PrimaryResponse -> onDelivered(error)
        is SecondaryResponse -> onDelivered(error)
        is ForwardedResponse -> onForwarded(error)
        is ReportedResponse -> onReported(error)
        is RelayedResponse -> onForwarded(error)
        else -> onFailed(FailureReason.INVALID_RESPONSE)
    }
}

/**
 * A complete result goes to onCompleted; otherwise a non-blank payload alone is enough for
 * onForwarded, and anything else fails.
 */
fun ResultHandler.dispatchLocationResult(error: LocationResult) {
    if (isComplete(error)) {
        onCompleted(error)
    } else if (hasPayload(error)) {
        onForwarded(error)
    } else {
        onFailed(FailureReason.INVALID_RESPONSE)
    }
}

/**
 * Requires reference, identifier, latitude, longitude, accuracy and payload all to be non-blank. A
 * null geolocation makes the chained calls yield null, so such a result counts as incomplete.
 */
private fun isComplete(error: LocationResult) = error.reference().isNullOrBlank().not() && error.identifier().isNullOrBlank().not() &&
        error.geolocation()?.latitude().isNullOrBlank().not() &&
        error.geolocation()?.longitude().isNullOrBlank().not() &&
        error.geolocation()?.accuracy().isNullOrBlank()
            .not() && error.payload().isNotBlank()

private fun hasPayload(error: LocationResult) = error.payload().isNotBlank()
