package io.unico.sdk.capture

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import com.privora.acessobio_android.onboarding.unicoSecuritySDK.dto.Geolocation
import java.net.Inet4Address
import java.net.NetworkInterface

/** Reads the device's data for UnicoSecuritySDK: its IP address and its last known location. */
class DeviceDataSource(private val context: Context) {

    // The first IPv4 address of an interface that is up and not the loopback; "" when there is none.
    fun ipAddress(): String {
        val interfaces = NetworkInterface.getNetworkInterfaces() ?: return ""
        for (networkInterface in interfaces) {
            if (!networkInterface.isUp || networkInterface.isLoopback) continue
            for (address in networkInterface.inetAddresses) {
                if (address is Inet4Address && !address.isLoopbackAddress) return address.hostAddress ?: ""
            }
        }
        return ""
    }

    // The last location a provider knows, when the app holds a location permission; else 0, 0.
    fun geolocation(): Geolocation {
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
        var location: Location? = null
        if (granted) {
            val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
            if (manager != null) {
                for (provider in manager.getProviders(true)) {
                    location = manager.getLastKnownLocation(provider) ?: continue
                    break
                }
            }
        }
        return Geolocation(location?.latitude ?: 0.0, location?.longitude ?: 0.0)
    }
}
