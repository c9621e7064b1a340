/*
 * Transformer that maps a TransformInput to a result typed only as Object.
 */
package io.unico.sdk.capture;

public interface InputTransformer extends Transformer<TransformInput, Object> {}
