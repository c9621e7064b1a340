/*
 * Validator that takes a String and yields a Boolean verdict.
 */
package io.unico.sdk.capture;

public interface StringFilter extends Validator<String, Boolean> {}
