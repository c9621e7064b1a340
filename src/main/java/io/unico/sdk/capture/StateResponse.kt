package io.unico.sdk.capture

/** The answer a StateCallback gives back for a JalleLor state; its callers read no member. */
class StateResponse
