package io.unico.sdk.capture

/** What UnicoCheckCameraOpenerDocument registers in the ServiceLocator: the document camera opener it wraps. */
class DocumentCameraOpenerInjection(
    val cameraOpener: DocumentCameraOpenerRecord
)
