/*
 * Specializes UseCase to take a String and return a Boolean.
 */
package io.unico.sdk.capture;

public interface StringValidator extends UseCase<String, Boolean> {
}
