/*
 * Specializes UseCase to take a ValidationRequest and return a Boolean.
 */
package io.unico.sdk.capture;

public interface RequestValidator extends UseCase<ValidationRequest, Boolean> {
}
