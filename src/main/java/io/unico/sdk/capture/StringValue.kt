/*
 * Wraps a string that asString returns; subclasses may override asString.
 */
package io.unico.sdk.capture

open class StringValue (private val value: String) {

    open fun asString(): String = value
}
