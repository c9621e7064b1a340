package io.unico.sdk.capture

/** Gives the device's location, or null when it can't be had (LocationFinder). */
interface LocationProvider {
    suspend fun getLocation(): LocationInfo?
}
