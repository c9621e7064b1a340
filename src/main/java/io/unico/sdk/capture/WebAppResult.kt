package io.unico.sdk.capture

/** What the web app screen reports on success (WebAppActivityCallbacks, WebAppActivity2_4); its callers read no member. */
interface WebAppResult
