/*
 * SingleValidator specialized to Boolean values, adding no members of its own.
 */
package io.unico.sdk.capture;

public interface CameraCheck extends SingleValidator<Boolean> {}
