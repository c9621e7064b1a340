/*
 * Declares a contract to fetch a list of strings and validate it.
 */
package io.unico.sdk.capture

interface StringListValidator {

    fun fetchValues(): List<String>

    fun validate(values: List<String>): Boolean
}
