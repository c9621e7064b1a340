/*
 * Delegates the Int predicate to a lambda that accepts only zero or positive values.
 */
package io.unico.internal

/**
 * For example, NonNegativeCheck(0) returns true and NonNegativeCheck(-1) returns false.
 */
internal object NonNegativeCheck : (Int) -> Boolean by ({ i: Int -> i >= 0 })
