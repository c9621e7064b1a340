package io.unico.sdk.capture

/** The delegate LongClickHandlerFactory resolves and hands to [DefaultLongClickHandler]. */
interface LongClickHandlerDelegate
