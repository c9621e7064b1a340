/*
 * Hands every string list to the sink and always reports success.
 */
package io.unico.sdk.capture

public class CameraOpener(
  private val sink: StringListSink,
) : ValueHandler<List<String>, Boolean> {

  public override fun handle(values: List<String>): Boolean {
    sink.accept(values)
    return true
  }

}
