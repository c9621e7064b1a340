/*
 * Forwards each subscription unchanged to the wrapped FrameSource.
 */
package io.unico.sdk.capture

public class CameraListener(
  private val frameSource: FrameSource,
) : FrameSubscriber {

  public override fun subscribe(callback: (SmartFrame) -> Unit) {
    frameSource.subscribe(callback)
  }

}
