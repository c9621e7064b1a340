/*
 * Evaluator that takes a CheckInput and answers with a Boolean.
 */
package io.unico.sdk.capture;

public interface InputCheck extends Evaluator<CheckInput, Boolean> {}
