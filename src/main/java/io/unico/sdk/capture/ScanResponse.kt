package io.unico.sdk.capture

/** The answer to a sent face scan (FaceScanProcessor.processScan, ScanResultListener.process). */
interface ScanResponse
