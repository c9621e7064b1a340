package io.unico.sdk.capture

import android.content.Context

/**
 * Exposes the values of a ValuesProvider and a payload of their string forms. Construction
 * registers a ValuesModule with ServiceLocator, and the provider is fetched lazily through
 * ValuesProviderLookup on the first call to values or payload, so registration comes first.
 */
class ValuesRepository(
    context: Context
) {
    // Resolved from the service locator on first use.
    private val shutdownAllServices = lazy(ValuesProviderLookup)

    init {
        ServiceLocator.loadModules(
            listOf(
                ValuesModule(context)
            )
        )

    }


    private fun provider(): ValuesProvider = this.shutdownAllServices.value

    fun values() = provider().values()


    /**
     * The first four components are converted to strings in order and wrapped in
     * ValuesPayload.Fields.
     */
    fun payload(): ValuesPayload = provider()
        .values().let { data ->
            ValuesPayload(
                ValuesPayload.Fields(
                    data.first()
                        .toString(),
                    data.second()
                        .toString(),
                    data.third()
                        .toString(),
                    data.fourth()
                        .toString()
                )
            )
        }

}
