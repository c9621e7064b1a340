package io.unico.sdk.capture

/** Tells whether a face scan is rejected: the [ScanDataValidator] under the name JalvoLiaSessionLauncher uses. */
typealias SessionValidator = ScanDataValidator
