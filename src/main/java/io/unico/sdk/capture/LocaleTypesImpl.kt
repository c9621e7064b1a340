package io.unico.sdk.capture

/** The [LocaleTypes] that SelfieCameraApiFactory builds from the six sources it takes from the DependencyRegistry. */
class LocaleTypesImpl(
    val contextSource: LocaleContextSource,
    val configSource: CaptureConfigSource,
    val transformSource: LocaleTransformSource,
    val boundsSource: LocaleBoundsSource,
    val stateSource: LocaleStateSource,
    val focusSource: LocaleFocusSource
) : LocaleTypes {

    companion object {
        // Read by SelfieCameraApiFactory, which does not use the value.
        @JvmField var start = 0
    }
}
