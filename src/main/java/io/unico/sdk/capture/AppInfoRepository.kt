package io.unico.sdk.capture

/** Fetches the app's information (DefaultCaptureInfoProvider reads its name). */
interface AppInfoRepository {
    suspend fun fetchAppInfo(): AppInfo

    /** The app's information. */
    interface AppInfo {
        fun getAppName(): String
    }
}
