/*
 * Chooses a ContextHelper for a Context from the SDK level the provider reports.
 */
package io.unico.sdk.capture

import android.content.Context
import android.os.Build

class ContextHelperFactory(private val source: SdkVersionProvider) {

    fun create(context: Context): ContextHelper {
        // Level 23 or higher selects ContextHelperApi23, while level 22 selects the legacy helper.
        return if (source.sdkInt() >= Build.VERSION_CODES.M) {
            ContextHelperApi23(context)
        } else {
            ContextHelperLegacy(context)
        } as ContextHelper
    }
}
