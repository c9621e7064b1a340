package io.unico.sdk.capture

import android.content.Context
import com.privora.acessobio_android.onboarding.unicoSecuritySDK.dto.DeviceInfoResult

/** UnicoSecuritySDK's use case: the device info, from the DeviceDataRepository registered in ServiceLocator. */
class SecurityGetDeviceCase(context: Context) {

    operator fun invoke(): DeviceInfoResult {
        val repository = ServiceLocator.resolve(DeviceDataRepository::class)
            ?: throw NotImplementedError("${DeviceDataRepository::class.simpleName}")
        return repository.deviceInfo()
    }
}
