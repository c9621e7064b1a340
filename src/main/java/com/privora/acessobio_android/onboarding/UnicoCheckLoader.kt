package com.privora.acessobio_android.onboarding

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.privora.acessobio_android.AcessoBioListener
import io.unico.sdk.capture.CameraCaptureInjections
import io.unico.sdk.capture.CaptureModule
import io.unico.sdk.capture.InjectedComponent
import io.unico.sdk.capture.SelfieCameraProvider
import io.unico.sdk.capture.ServiceLocator

/**
 * Loads the SDK's modules into ServiceLocator for AcessoBio: the context and the listener, the factory
 * lambdas beside this file, and CaptureModule's parts. load() returns the LifecycleOwner that hosts the
 * capture: the context itself (the app's running activity), or null when the context is none.
 */
internal class UnicoCheckLoader(private val context: Context, private val listener: AcessoBioListener) {

    fun load(): LifecycleOwner? {
        ServiceLocator.register(Context::class) { context }
        ServiceLocator.register(AcessoBioListener::class) { listener }
        ServiceLocator.register(InjectedComponent::class, SdkInjectionProvider)
        ServiceLocator.register(CameraCaptureInjections::class, CameraCaptureInjectionsProvider)
        ServiceLocator.register(SelfieCameraProvider::class, SelfieCameraProviderFactory)
        ServiceLocator.loadModules(listOf(CaptureModule))
        return context as? LifecycleOwner
    }
}
