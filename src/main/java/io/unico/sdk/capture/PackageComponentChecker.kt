/*
 * Checks this app's own package for names decoded from a request: META_DATA looks for matching
 * application meta-data keys, while ACTIVITY and PROVIDER match declared component class names.
 * resolve stores the decoded names in componentNames before any lookup reads them, so each call
 * replaces the previous names. The first match in request order gives a FOUND result carrying that
 * name; otherwise the result is NOT_FOUND with no value.
 */
package io.unico.sdk.capture

import android.content.pm.ComponentInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager

class PackageComponentChecker(
    private val stringDecryptor: ComponentStringDecryptor,
    private val packageManager: PackageManager,
    private val packageName: String,
) : ComponentResultSource {

    /**
     * Stays null until the first resolve call, and while it is null every lookup finds nothing.
     */
    private var componentNames: List<String>? = null

    override fun resolve(request: ResultRequest): AccessResult {
        componentNames = request.encodedNames.filterNames()

        return when (request.kind) {
            ComponentKind.META_DATA -> fromMetaData()
            ComponentKind.ACTIVITY -> request.kind.resultFor()
            ComponentKind.PROVIDER -> request.kind.resultFor()
        }
    }

    // Decodes the requested names, skipping the ones that cannot be decoded.
    private fun List<String>.filterNames(): List<String> {
        return mapNotNull { name ->
            stringDecryptor.decrypt(DecryptRequest(name, DecodeMode.COMPONENT_NAME))
        }
    }

    private fun fromMetaData(): AccessResult {
        componentNames?.forEach { name ->
            val metaData = getPackageInfo(PackageManager.GET_META_DATA).applicationInfo?.metaData

            if (metaData != null && metaData.containsKey(name)) {
                return AccessResult(
                    ComponentKind.META_DATA,
                    ResultType.FOUND,
                    MetaValue(name),
                )
            }
        }

        return AccessResult(
            ComponentKind.META_DATA,
            ResultType.NOT_FOUND,
            null,
        )
    }

    private fun ComponentKind.resultFor(): AccessResult {
        val componentName = findComponentName(components())
        // Null means no decoded name matched a declared component, and a blank match is also
        // reported as not found.
        return if (componentName.isNullOrBlank()) {
            AccessResult(
                this,
                ResultType.NOT_FOUND,
                null,
            )
        } else {
            AccessResult(
                this,
                ResultType.FOUND,
                MetaValue(componentName),
            )
        }
    }

    private fun getPackageInfo(flags: Int): PackageInfo {
        return packageManager.getPackageInfo(packageName, flags)
    }

    // Activities for ACTIVITY, providers for any other kind.
    private fun ComponentKind.components(): List<ComponentInfo> {
        val list: List<ComponentInfo>? = if (this == ComponentKind.ACTIVITY) {
            getPackageInfo(PackageManager.GET_ACTIVITIES).activities?.asList()
        } else {
            getPackageInfo(PackageManager.GET_PROVIDERS).providers?.asList()
        }
        return list ?: emptyList()
    }

    private fun findComponentName(list: List<ComponentInfo>): String? {
        // Names form the outer loop, so request order decides the winner: with names [B, A] and
        // components [A, B], B is returned.
        componentNames?.forEach { name ->
            for (info in list) {
                if (info.name == name) {
                    return info.name
                }
            }
        }
        return null
    }
}
