/*
 * Checks a target string against the configured environment using a lazily obtained KeyValidator.
 * When that check fails, it reports ENVIRONMENT_CHECK_FAILED to the ErrorReporter.
 */
package io.unico.sdk.capture

import com.privora.acessobio_android.onboarding.models.Environment

class EnvironmentChecker(
    private val environment: Environment?,
    private val geolocation: ErrorReporter
) {

    /**
     * The first access runs SdkLazyInitializer, which throws when no KeyValidator is registered;
     * lazy then retries on the next access.
     */
    private val sdkLazy by lazy(SdkLazyInitializer)

    private fun sdk(): io.unico.sdk.capture.KeyValidator =
        sdkLazy

    fun check(getTargetView: String?): Boolean {
        val hasChecked = checkEnvironment(getTargetView, environment)

        if (!hasChecked)
            geolocation.report(ErrorCode.ENVIRONMENT_CHECK_FAILED)

        return hasChecked
    }

    /**
     * A null environment, or any value other than PROD, UAT or DEV, is validated with a null
     * environment.
     */
    private fun checkEnvironment(getTargetView: String?, environment: Environment?) =
        when (environment) {
            Environment.PROD -> sdk().isValid(
                getTargetView,
                ValidationEnvironment.PROD
            )
            Environment.UAT -> sdk().isValid(
                getTargetView,
                ValidationEnvironment.UAT
            )
            Environment.DEV -> sdk().isValid(
                getTargetView,
                ValidationEnvironment.DEV
            )
            else -> sdk().isValid(getTargetView, null)
        }

}
