package io.unico.sdk.capture

/** The [LongClickHandler] that LongClickHandlerFactory builds, over the registered [LongClickHandlerDelegate]. */
class DefaultLongClickHandler(private val delegate: LongClickHandlerDelegate) : LongClickHandler
