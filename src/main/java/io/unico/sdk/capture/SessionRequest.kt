package io.unico.sdk.capture

/** The body that setVolumeControlStream sends: the request body it is given. */
class SessionRequest(val requestBody: String)
