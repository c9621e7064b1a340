package io.unico.sdk.capture

/** What SnapshotStore.get gives; its callers read no member. */
class StoreState
