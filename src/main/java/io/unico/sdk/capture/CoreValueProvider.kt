/*
 * Forwards getValue calls unchanged to the wrapped SdkCore and returns its string.
 */
package io.unico.sdk.capture

public class CoreValueProvider(
    private val core: SdkCore,
) {
    public fun getValue(): String = core.getValue()
}
