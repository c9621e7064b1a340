package io.unico.sdk.capture

import android.content.Context

/** The task that FactoryRegistry creates for RequestApplyInsetsTask, holding the Context it was built with. */
class RequestApplyInsetsTask(private val context: Context)
