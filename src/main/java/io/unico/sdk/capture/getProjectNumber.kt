package io.unico.sdk.capture

/** The project number that getColorTextPopupError resolves to a getHostInfo. */
interface getProjectNumber
