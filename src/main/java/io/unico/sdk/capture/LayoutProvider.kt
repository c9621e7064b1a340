package io.unico.sdk.capture

/** What LayoutFeature is built with. */
interface LayoutProvider
