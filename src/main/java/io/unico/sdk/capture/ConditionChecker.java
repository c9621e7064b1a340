/*
 * Single-method predicate that tests a CheckInput and answers true or false.
 */
package io.unico.sdk.capture;

public interface ConditionChecker {
    boolean check(CheckInput input);
}
