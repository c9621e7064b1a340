package io.unico.sdk.capture

/** What SnapshotStore.load gives; its callers read no member. */
class StoreSnapshot
