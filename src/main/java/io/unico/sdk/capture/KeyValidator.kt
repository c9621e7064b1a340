package io.unico.sdk.capture

/** Checks a key for an environment (EnvironmentChecker, through SdkLazyInitializer). */
interface KeyValidator {
    fun isValid(key: String?, environment: ValidationEnvironment?): Boolean
}
