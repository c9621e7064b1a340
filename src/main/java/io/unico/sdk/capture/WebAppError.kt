package io.unico.sdk.capture

/** What the web app screen reports on failure (WebAppActivityCallbacks, WebAppActivity3_5); its callers read no member. */
interface WebAppError
