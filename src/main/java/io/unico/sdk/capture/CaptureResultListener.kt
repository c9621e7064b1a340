/*
 * Callback contract for capture outcomes: onResult takes any result, onFailure takes the failure
 * variant.
 */
package io.unico.sdk.capture

public interface CaptureResultListener {
    public fun onResult(result: CaptureResult<*>)

    public fun onFailure(failure: CaptureResult.Failure<*>)
}
