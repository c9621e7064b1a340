/*
 * Holds three required strings and one nullable string, passing the first to IdentifiedInfo and
 * also returning it as the id.
 */
package io.unico.sdk.capture

data class ClientInfo(
    private val first: String,
    private val second: String,
    private val third: String,
    private val fourth: String?
) : IdentifiedInfo(first) {

    override fun id(): String = first
    fun secondValueGetter(): String = second
    fun thirdValueGetter(): String = third
    fun fourthValueGetter(): String? = fourth
}
