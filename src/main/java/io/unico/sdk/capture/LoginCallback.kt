package io.unico.sdk.capture

/** The callback that OwnIdManager hands to each LoginDialog it creates. */
interface LoginCallback
