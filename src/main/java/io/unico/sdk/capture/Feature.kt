package io.unico.sdk.capture

/** A feature that an EventSource hands to its subscribers. */
interface Feature
