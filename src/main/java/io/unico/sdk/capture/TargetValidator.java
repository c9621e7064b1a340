/*
 * Specializes UseCase to take a ValidationTarget and return a Boolean.
 */
package io.unico.sdk.capture;

public interface TargetValidator extends UseCase<ValidationTarget, Boolean> {
}
