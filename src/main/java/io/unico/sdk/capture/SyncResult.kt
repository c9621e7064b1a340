package io.unico.sdk.capture

/** What a Syncer's sync gives; its callers read no member. */
class SyncResult
