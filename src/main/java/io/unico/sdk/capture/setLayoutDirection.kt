package io.unico.sdk.capture

/** The component LayoutDirectionFactory creates (getExplicitStyle names it in its registrations). */
class setLayoutDirection
