package io.unico.sdk.capture

/**
 * The document camera opener that UnicoCheckCameraOpenerDocumentFunction builds from a [DocumentOpener] and a view model
 * (not onboarding.camera.document's DocumentCameraOpener, which takes a LifecycleOwner).
 */
class DocumentCameraOpenerRecord(
    val documentOpener: DocumentOpener,
    val viewModel: UnicoCheckCameraViewModel
)
