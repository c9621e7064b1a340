/*
 * Collects the capture component factories into FactoryRegistry, keyed by each component's class.
 * createModule only captures its string and Context in a ModuleLoader, and nothing is registered
 * until that loader runs. The string goes to the lookup factory, and the Context goes to the two
 * factories that need one.
 */
package io.unico.sdk.capture

import android.content.Context

object CaptureTimeoutFactories {
    // The returned loader registers the factories for each capture component when run.
    @JvmStatic
    fun createModule(context: Context, s: String): ModuleLoader = ModuleLoader { registerFactories(s, context) }

    /**
     * This runs each time the loader runs, so running the loader twice makes every registration
     * call a second time.
     */
    private fun registerFactories(s: String, context: Context) {
            FactoryRegistry.register(AttachStateTask::class, AttachStateTaskFactory)
            FactoryRegistry.register(LongClickHandler::class, LongClickHandlerFactory)
            FactoryRegistry.register(LongClickListenerComponent::class, LongClickListenerProvider)
            FactoryRegistry.register(ReflectiveClickListener::class, ReflectiveClickListenerFactory)
            FactoryRegistry.register(ScrollIndicators::class, ScrollIndicatorsProvider)
            FactoryRegistry.register(ErrorClickHandler::class, ErrorClickSupplier)
            FactoryRegistry.register(ScanIndicator::class, ScanIndicatorProvider)
            FactoryRegistry.register(CallOnClickHandler::class, CallOnClickFactory)
            FactoryRegistry.register(ReflectiveMenu::class, ReflectiveMenuProvider)
            // Only this factory receives the string passed to createModule.
            FactoryRegistry.register(ReflectiveLookup::class, ReflectiveLookupLambda(s))
            FactoryRegistry.register(AutofillStructure::class, AutofillStructureFactory)
            FactoryRegistry.register(HorizontalFadingEdgeTask::class, HorizontalFadingEdgeTaskFactory)
            FactoryRegistry.register(PendingCredentialRequest::class, PendingCredentialRequestFactory)
            FactoryRegistry.register(LayoutComponent::class, LayoutFactoryLambda)
            // These two factories hold on to the Context captured by createModule.
            FactoryRegistry.register(RequestApplyInsetsTask::class, RequestApplyInsetsTaskFactory(context))
            FactoryRegistry.register(ExclusionRects::class, ExclusionRectsFactory(context))
            FactoryRegistry.register(KeyListenerComponent::class, ListenerFactory)
    }
}
