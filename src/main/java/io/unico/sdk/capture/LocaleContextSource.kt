package io.unico.sdk.capture

/** A source that SelfieCameraOpener3 takes from the DependencyRegistry for LocaleTypesImpl; it calls no member. */
interface LocaleContextSource
