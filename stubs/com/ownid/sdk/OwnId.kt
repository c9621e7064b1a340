// Stand-in for the OwnID sign-in SDK (not served): holds the instance created from a JSON configuration.
package com.ownid.sdk

import android.content.Context

object OwnId {

    private var instance: OwnIdCore? = null

    fun getInstance(): OwnIdCore = instance ?: throw IllegalStateException("OwnId instance not created")

    fun createInstanceFromJson(
        context: Context,
        configurationJson: String,
        productName: String,
        integrationProvider: (OwnIdCore) -> OwnIdIntegration?
    ) {
        instance = OwnIdCore()
    }
}
