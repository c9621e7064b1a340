package io.unico.sdk.capture

/** The input that InputHandler and SuspendHandler take. */
class HandlerInput
