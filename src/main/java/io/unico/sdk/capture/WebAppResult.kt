package io.unico.sdk.capture

/** What the web app screen reports on success (WebAppActivityCallbacks, WebAppResultNotifier); its callers read no member. */
interface WebAppResult
