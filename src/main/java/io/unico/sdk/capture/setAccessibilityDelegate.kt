package io.unico.sdk.capture

/** The delegate that addExtraDataToAccessibilityNodeInfo implements and ContextClickDecoder builds. */
interface setAccessibilityDelegate {
    suspend fun onSystemChangedTypeCameraTimeoutFaceInference(): String
}
