package io.unico.sdk.capture

/**
 * Implements Dependencies by keeping eight source objects as private constructor properties; the
 * shown body adds no members of its own.
 */
class DefaultDependencies(
    private val title: TitleSource,
    private val nextFocusRight: NextFocusSource,
    private val focusable: FocusableSource,
    private val accessibilityTitle: AccessibilityTitleSource,
    private val focusedByDefault: DefaultFocusSource,
    private val autofillStructure: AutofillSource,
    private val populateEvent: PopulateEventSource,
    private val fadingEdge: FadingEdgeSource
) :
    Dependencies {
}
