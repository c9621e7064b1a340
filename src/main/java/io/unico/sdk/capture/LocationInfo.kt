package io.unico.sdk.capture

/** Where the device is: LocationFinder fills it from the last known location and its address. */
data class LocationInfo(
    val lat: Double?,
    val lng: Double?,
    val accuracy: Double?,
    val altitude: Double?,
    val city: String?,
    val countryName: String?,
    val district: String?,
    val postalCode: String?,
    val street: String?,
)
