package io.unico.sdk.capture

/** What a SuspendLoader loads for; its callers read no member. */
class LoadInput
