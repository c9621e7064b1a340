package io.unico.sdk.capture

/**
 * The texts that [CaptureTextProvider] shows, each null where the source has none (the provider then falls
 * back to its own). The provider reads the fallback text through the key-dispatched [dispatch].
 */
interface CaptureTextSource {
    fun selfieText(): String?

    fun errorText(): String?

    fun fallbackText(): String?

    companion object {
        @JvmStatic
        var dispatchKey: Int = 1

        // The provider's one call passes the source as args[0]; the other arguments only mix the key.
        @JvmStatic
        fun dispatch(first: Int, second: Int, keyLow: Int, third: Int, keyHigh: Int, fourth: Int, args: Array<Any?>): Any? =
            (args[0] as CaptureTextSource).fallbackText()
    }
}
