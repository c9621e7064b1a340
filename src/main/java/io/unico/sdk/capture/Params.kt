package io.unico.sdk.capture

/** The data that PermissionRevoker hands to each target. */
interface Params
