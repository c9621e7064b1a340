/*
 * Wraps a CaptureRequestEncoder and forwards every encode call to it unchanged.
 */
package io.unico.sdk.capture

class EncodeCaptureRequest(
  private val delegate: CaptureRequestEncoder
) {

  fun encode(request: CaptureRequest): String {
    return delegate.encode(request)
  }
}
