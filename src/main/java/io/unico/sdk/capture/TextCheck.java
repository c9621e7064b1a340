/*
 * Evaluator that decides a Boolean for a String input.
 */
package io.unico.sdk.capture;

public interface TextCheck extends Evaluator<String, Boolean> {}
