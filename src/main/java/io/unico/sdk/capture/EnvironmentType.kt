package io.unico.sdk.capture

/** The environment that OwnIdManager configures the sign-in service for. */
enum class Environment {
    PRIMARY,
    SECONDARY,
    DEFAULT
}
