package io.unico.liveness.sdk.security.model

/** What an accepted licence hands to OzLivenessSDK.init's status listener; its callers read no member. */
class LicensePayload internal constructor()
