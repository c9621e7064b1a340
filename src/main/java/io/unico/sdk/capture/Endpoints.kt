package io.unico.sdk.capture

/** The endpoints that setVolumeControlStream names for ApiClient.withPath. */
enum class Endpoints {
    SESSION
}
