/*
 * Registers the capture feature's bindings when inject runs. Each type key is handed to
 * DependencyContainer with its provider: the surface package and lifecycle go through single, and
 * the other five go through factory.
 */
package io.unico.sdk.capture

import com.ownid.sdk.OwnIdIntegration

class CaptureModule : DependencyModule {

    override fun inject() {
        DependencyContainer.factory(HostToken::class, HostTokenProvider)

        DependencyContainer.factory(AlphaSetter::class, AlphaSetterFactory)

        DependencyContainer.factory(Headroom::class, HeadroomProvider)

        DependencyContainer.single(SurfacePackage::class, SurfacePackageProvider)

        DependencyContainer.single(SurfaceLifecycle::class, SurfaceLifecycleProvider)

        DependencyContainer.factory(OwnIdIntegration::class, IntegrationSupplier)

        DependencyContainer.factory(SessionVisibility::class, SessionVisibilityFactory)
    }
}
