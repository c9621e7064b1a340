package io.unico.sdk.capture

/** What ServiceLambda builds over the registered CaptureService. */
interface CaptureConnector
