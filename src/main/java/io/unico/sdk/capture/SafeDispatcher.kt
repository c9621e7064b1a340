/*
 * Passes preferences and latitude events to the static GeolocationHandler handlers together with
 * the held callback, and turns any Exception they throw into a DISPATCH_FAILED status on that same
 * callback instead of letting it propagate.
 */
package io.unico.sdk.capture

class SafeDispatcher(
    private val geolocation: GeolocationCallback,
    private val factory: GeolocationHandler
) {
    fun dispatchPreferences(event: PreferencesEvent) {
        try {
            GeolocationHandler.handlePreferences(geolocation, event)
        } catch (ex: Exception) {
            geolocation.reportStatus(ErrorStatus.DISPATCH_FAILED)
        }
    }

    fun dispatchLatitude(event: LatitudeEvent) {
        try {
            GeolocationHandler.handleLatitude(geolocation, event)
        } catch (ex: Exception) {
            geolocation.reportStatus(ErrorStatus.DISPATCH_FAILED)
        }
    }
}
