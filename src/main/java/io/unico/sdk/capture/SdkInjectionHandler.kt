/*
 * Starts up with a locale and key provider, reports success to a callback, and accepts optional
 * cipher settings.
 */
package io.unico.sdk.capture

import com.privora.acessobio_android.onboarding.LocaleTypes

interface SdkInjectionHandler {

    fun initialize(
        locale: LocaleTypes,
        keyProvider: KeyProvider,
        onResult: (Boolean) -> Unit,
    )

    fun configure(config: CipherSpec?)
}
