/*
 * Registers with the service locator a factory that builds device-info results.
 */
package io.unico.sdk.capture

class DeviceInfoModule : InjectionModule {
    override fun inject() {
        ServiceLocator.register(IpDeviceInfoResult::class) { IpDeviceInfoResult(IpAddress("")) }
    }
}
