/*
 * Routes each logging, read or write call, with its arguments unchanged, to exactly one of the
 * injected collaborators.
 */
package io.unico.sdk.capture

class StorageFacade(
    private val pictureInPictureHandler: StringReader,
    private val lowMemoryHandler: EventLogger,
    private val dockHandler: DefaultedStringReader,
    private val overlays: StoreOptions,
    private val configHandler: ValueWriter,
    private val fullscreenMode: ValueReader
) {

    fun sendEvent(event: String, message: String) {
        lowMemoryHandler.log(event, message)
    }

    /**
     * This one-argument lookup may return null, while the keyed overload always returns a String.
     */
    fun queryString(defaultValue: String): String? {
        return pictureInPictureHandler.readString(defaultValue)
    }

    fun queryString(key: String, defaultValue: String): String {
        return dockHandler.readString(key, defaultValue)
    }

    fun putValue(key: String, value: Any) {
        configHandler.write(key, value)
    }

    fun <T> getValue(key: String): T? {
        return fullscreenMode.read(key)
    }

}
