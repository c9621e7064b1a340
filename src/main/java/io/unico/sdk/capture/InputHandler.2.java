/*
 * Fixes TypedHandler's two type arguments to HandlerInput and Object, so implementers need no
 * generics of their own.
 */
package io.unico.sdk.capture;

public interface InputHandler extends TypedHandler<HandlerInput, Object> {

}
