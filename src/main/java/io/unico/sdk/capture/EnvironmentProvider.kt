/*
 * Supplies the current Environment value: PRIMARY, SECONDARY or DEFAULT.
 */
package io.unico.sdk.capture

interface EnvironmentProvider {
    fun environment(): Environment
}
