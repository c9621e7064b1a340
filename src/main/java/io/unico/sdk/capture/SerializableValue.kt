package io.unico.sdk.capture

/** A value that a ValueSerializer turns into a string; its callers read no member. */
interface SerializableValue
