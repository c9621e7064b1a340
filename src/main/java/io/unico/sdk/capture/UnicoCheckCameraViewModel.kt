package io.unico.sdk.capture

/** The camera view model that UnicoCheckCameraOpenerDocumentFunction builds for its DocumentCameraOpenerRecord. */
class UnicoCheckCameraViewModel
