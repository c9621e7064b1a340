package io.unico.sdk.capture

/** The value of a manager configuration that its Save*Impl use case puts into the stores; its callers read no member. */
class ManagerConfig
