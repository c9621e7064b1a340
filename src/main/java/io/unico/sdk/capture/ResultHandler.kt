/*
 * Maps any value, null included, to another value of any type.
 */
package io.unico.sdk.capture

interface ResultHandler {
    fun handle(value: Any?): Any?
}
