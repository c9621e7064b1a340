package io.unico.sdk.capture

/** A failed face-scan submission, as ScanResultListener.onFailure is given it. */
interface ScanFailure
