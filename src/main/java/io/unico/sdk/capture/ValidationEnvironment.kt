package io.unico.sdk.capture

/** The environment a key is checked for (EnvironmentChecker). */
enum class ValidationEnvironment {
    PROD,
    UAT,
    DEV,
}
