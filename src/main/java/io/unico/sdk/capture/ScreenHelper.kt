package io.unico.sdk.capture

object ScreenHelper {

    /**
     * Returns the text held by a successful outcome, or an empty string if it cannot be read.
     */
    @JvmStatic
    fun extractText(outcome: Outcome<ScreenTextContent>): String {
        return try {
            (((outcome as Outcome.Success<*>).value() as ScreenTextContent)).text()
        } catch (e: Exception) {
            ""
        }
    }
}
