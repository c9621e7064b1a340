package io.unico.sdk.capture

import android.content.Context

/** What FocusDefaultFactory builds: the context, the entry list and two decoded names. */
class CaptureSetup(
    private val context: Context,
    private val entries: EntryList,
    private val first: String,
    private val second: String,
)
