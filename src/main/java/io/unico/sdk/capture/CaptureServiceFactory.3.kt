/*
 * Supplies a new CaptureService.Default each time this factory lambda is invoked.
 */
package io.unico.sdk.capture

internal val captureServiceFactory = {
    CaptureService.Default()
}
