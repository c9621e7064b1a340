/*
 * Takes a string list on error and provides a string list.
 */
package io.unico.sdk.capture

interface DataProcessor {
    fun onErrorAcessoBio(list: List<String>)

    fun provideData(): List<String>
}
