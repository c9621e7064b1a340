package io.unico.sdk.capture

/** The type that setVolumeControlStream asks ApiClient.execute for; its callers read no member. */
class SessionResult
