package io.unico.sdk.capture

/** What the web app screen reports on failure (WebAppActivityCallbacks, WebAppErrorNotifier); its callers read no member. */
interface WebAppError
