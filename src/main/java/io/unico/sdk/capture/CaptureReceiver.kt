package io.unico.sdk.capture

/** What ReceiverLambda builds over the registered CaptureService; ServiceReceiverProvider resolves it. */
interface CaptureReceiver
