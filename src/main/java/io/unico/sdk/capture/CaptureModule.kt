/*
 * Registers one provider for each capture-related interface in ServiceLocator, keyed by the
 * interface's class. Most entries are singleton objects or shared `instance`/`INSTANCE` fields, so
 * every later lookup shares them. Code that resolves these keys, such as
 * StartInstrumentationProvider, depends on install having run first.
 */
package io.unico.sdk.capture

/**
 * Installed as a DependencyModule, so install is called through that interface rather than
 * directly.
 */
internal object CaptureModule : DependencyModule {
    override fun install(): Unit {
        ServiceLocator.register(CaptureService::class, CaptureServiceProvider.instance)
        ServiceLocator.register(ServiceController::class, StopServiceProvider)
        ServiceLocator.register(SystemServiceNames::class, SystemServiceLookup)
        ServiceLocator.register(ServiceBinding::class, ServiceLambda)
        ServiceLocator.register(PermissionChecker::class, PermissionCheckerProvider)
        ServiceLocator.register(EnforcedService::class, EnforceServiceLookup)
        ServiceLocator.register(RevokedService::class, RevokeServiceLookup)
        ServiceLocator.register(ServiceGroup::class, ServiceGroupProvider)
        ServiceLocator.register(ReceiverFactory::class, ReceiverFactoryLambda)
        // The registered value is a factory function object, so callers resolving
        // CaptureInstrumentation get a builder that produces the instrumentation only when
        // invoked.
        ServiceLocator.register(CaptureInstrumentation::class, StartInstrumentationProvider)
        ServiceLocator.register(ListenerBinding::class, AcessoBioListenerProvider)
        ServiceLocator.register(CameraPermission::class, CameraPermissionProvider.instance)
        // Unlike the other entries, this constructs a new ServiceResolver on every install call,
        // so calling install again registers a different object.
        ServiceLocator.register(ResolvedService::class, ServiceResolver())
        ServiceLocator.register(LazyPermission::class, LazyPermissionSupplier)
        ServiceLocator.register(LazyService::class, LazyServiceProvider)
        ServiceLocator.register(ForegroundService::class, ForegroundServiceLookup)
        ServiceLocator.register(SessionPermission::class, SessionPermissionSupplier)
        ServiceLocator.register(PermissionService::class, PermissionServiceProvider)
        ServiceLocator.register(ServiceBinder::class, BindServiceFactory)
        ServiceLocator.register(PermissionSet::class, PermissionsProvider)
        ServiceLocator.register(GrantedPermission::class, GrantPermissionProvider)
        ServiceLocator.register(UriPermission::class, UriPermissionSupplier)
        ServiceLocator.register(CaptureSession::class, CaptureSessionProvider.INSTANCE)
        ServiceLocator.register(ReceiverRegistration::class, ReceiverLambda)
        ServiceLocator.register(ServiceReceiver::class, ServiceReceiverProvider.INSTANCE)
        ServiceLocator.register(CaptureComponent::class, ServiceProvider)
    }
}
