package io.unico.sdk.capture

/** The capture config that SelfieCameraApiFactory takes from the DependencyRegistry for LocaleTypesImpl and SelfieCameraApiImpl; it calls no member. */
interface CaptureConfigSource
