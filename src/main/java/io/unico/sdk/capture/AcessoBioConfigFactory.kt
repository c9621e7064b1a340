/*
 * Builds the same six-field AcessoBioConfig from either a parsed JSON config or a data source. The
 * fields go in this order: project number, project id, mobile SDK app id, package or bundle
 * identifier, host info and host key.
 */
package io.unico.sdk.capture

import com.privora.acessobio_android.onboarding.AcessoBioConfigDataSource
import com.privora.acessobio_android.onboarding.models.AcessoBioConfig
import com.privora.acessobio_android.onboarding.models.AcessoBioConfigJson

object AcessoBioConfigFactory {

    /**
     * Creates an AcessoBioConfig from an AcessoBioConfigJson
     */
    @JvmStatic
    fun configFromJson(config: AcessoBioConfigJson): AcessoBioConfig {
        // Each null nested object or field becomes an empty string, so a config with no
        // projectInfo gives an empty project number and project id.
        return AcessoBioConfig(
            config.projectInfo?.projectNumber ?: "",
            config.projectInfo?.projectId ?: "",
            config.clientInfo?.mobilesdkAppId ?: "",
            config.clientInfo?.androidClientInfo?.packageName ?: "",
            config.hostInfo?.hostInfo ?: "",
            config.hostInfo?.hostKey ?: ""
        )
    }

    /**
     * Creates an AcessoBioConfig from an AcessoBioConfigDataSource
     */
    @JvmStatic
    fun configFromDataSource(dataSource: AcessoBioConfigDataSource): AcessoBioConfig {
        // bundleIdentifier and hostKey are passed as they are, without the empty-string default
        // that the other four fields get.
        return AcessoBioConfig(
            dataSource.projectNumber ?: "",
            dataSource.projectId ?: "",
            dataSource.mobileSdkAppId ?: "",
            dataSource.bundleIdentifier,
            dataSource.hostInfo ?: "",
            dataSource.hostKey
        )
    }
}
