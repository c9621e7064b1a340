/*
 * Looks up the registered DeviceDataSource and packs its IP address and location into one
 * DeviceInfoResult.
 */
package io.unico.sdk.capture

import com.privora.acessobio_android.onboarding.unicoSecuritySDK.dto.DeviceInfoResult

/** Builds the DeviceInfoResult from the DeviceDataSource registered in ServiceLocator. */
class DeviceDataRepository {

    fun deviceInfo(): DeviceInfoResult {
        // With no source registered, this throws NotImplementedError carrying only the type's
        // simple name.
        val source = ServiceLocator.resolve(DeviceDataSource::class)
            ?: throw NotImplementedError("${DeviceDataSource::class.simpleName}")
        return DeviceInfoResult(source.ipAddress(), source.geolocation())
    }
}
