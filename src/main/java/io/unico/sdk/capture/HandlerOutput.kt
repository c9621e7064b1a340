package io.unico.sdk.capture

/** What a SuspendHandler gives for its input; its callers read no member. */
class HandlerOutput
