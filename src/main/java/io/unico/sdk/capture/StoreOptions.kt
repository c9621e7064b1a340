package io.unico.sdk.capture

/** The store options StorageFacade is given; its callers read no member. */
interface StoreOptions
