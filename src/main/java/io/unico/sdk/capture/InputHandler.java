/*
 * Transformer that consumes a HandlerInput and returns Kotlin Unit, for effect only.
 */
package io.unico.sdk.capture;

import kotlin.Unit;

public interface InputHandler extends Transformer<HandlerInput, Unit> {}
