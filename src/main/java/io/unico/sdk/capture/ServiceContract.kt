package io.unico.sdk.capture

/** The service contract: ServiceProvider resolves its Service from ServiceLocator. */
interface ServiceContract {
    interface Service
}
