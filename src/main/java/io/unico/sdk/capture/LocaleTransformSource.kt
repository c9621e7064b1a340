package io.unico.sdk.capture

/** A source that SelfieCameraApiFactory takes from the DependencyRegistry for LocaleTypesImpl; it calls no member. */
interface LocaleTransformSource
