package io.unico.sdk.capture

/** What ServiceReceiverProvider builds from the registered CaptureService and CaptureReceiver. */
interface ServiceClient
