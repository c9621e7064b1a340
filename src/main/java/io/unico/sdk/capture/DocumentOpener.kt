package io.unico.sdk.capture

/** The document opener that UnicoCheckCameraOpenerDocumentFunction builds from the four parts it takes from the ServiceLocator. */
class DocumentOpener(
    val validateDocument: DocumentValidator,
    val validateDocumentStrategy: DocumentValidationStrategy,
    val stateValidator: StateValidator,
    val documentsNetworkRepository: DocumentsNetworkRepository
)
