/*
 * Declares callbacks for delivering a capture result with an optional error, keeping the view
 * shown, or reporting face-ignore changes.
 */
package io.unico.sdk.capture

interface CaptureResultListener {
    
    fun onResult(value: CaptureResult, error: CaptureError?)
    
    fun onResultKeepingView(
        value: CaptureResult,
        keepView: CaptureViewMode,
        onComplete: () -> Unit
    )


    fun onIgnoreFaceChanged(ignoreFace: Boolean)

}
