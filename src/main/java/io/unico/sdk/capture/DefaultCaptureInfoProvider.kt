/*
 * Builds a ClientCaptureInfo from the session id, organization name, application code and package
 * name read from a ClientInfoSource, plus the app name fetched from an AppInfoRepository. The
 * capture config is handed straight through from a CaptureConfigService.
 */
package io.unico.sdk.capture

public class DefaultCaptureInfoProvider(
  private val captureService: CaptureConfigService,
  private val documentCaptureService: AppInfoRepository,
  private val scannerAvailabilityChecker: ClientInfoSource,
): CaptureInfoProvider {

    override suspend fun getCaptureInfo(): ClientCaptureInfo {
        val id = scannerAvailabilityChecker.getSessionId()
        val organizationName = scannerAvailabilityChecker.getOrganizationName()
        val appName = getNameApp()
        val applicationCode = scannerAvailabilityChecker.getApplicationCode()
        val packageName = scannerAvailabilityChecker.getPackageName()
        // Arguments are positional, so their order must match the ClientCaptureInfo constructor;
        // the second slot is always null.
        return ClientCaptureInfo(
            packageName,
            null,
            organizationName,
            id,
            appName,
            applicationCode,
        )
    }

    /**
     * Suspends on fetchAppInfo on every call; the result is not cached.
     */
    suspend fun getNameApp(): String = documentCaptureService.fetchAppInfo().getAppName()

    override fun getConfig(): CaptureConfig = captureService.getCaptureConfig()

}
