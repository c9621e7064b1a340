package io.unico.sdk.capture

/** The client HeadingFactory resolves from ServiceLocator for DefaultRequestBuilder. */
interface RequestClient
