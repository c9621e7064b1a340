/*
 * Sends a list of strings and returns a list of strings.
 */
package io.unico.sdk.capture

interface DataChannel {
    fun sendData(list: List<String>)

    fun getData(): List<String>
}
