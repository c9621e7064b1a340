/*
 * Takes one nullable value and returns a nullable result.
 */
package io.unico.sdk.capture

interface PayloadDispatcher {
    fun dispatch(o: Any?): Any?
}
