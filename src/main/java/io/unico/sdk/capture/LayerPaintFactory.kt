/*
 * Supplies an EntryList with no entries; both invoke and create construct a new empty list each
 * call.
 */
package io.unico.sdk.capture

object LayerPaintFactory: ()-> Any {



    override fun invoke(): Any  = create()

    fun create() : EntryList{
        return EntryList(emptyList())
    }
}
