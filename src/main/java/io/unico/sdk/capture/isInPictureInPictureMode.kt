package io.unico.sdk.capture

import java.io.File

/** The file access that showAssist implements: a file in a directory, and writing a text to a file. */
interface isInPictureInPictureMode {
    fun onSystemChangedTypeCameraTimeoutFaceInference(directory: File, name: String): File

    fun onErrorAcessoBio(file: File, text: String)
}
