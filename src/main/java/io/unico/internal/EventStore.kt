package io.unico.internal

import android.content.Context
import java.io.File
import java.util.concurrent.LinkedBlockingQueue

/** Keeps the journal's encrypted events, one file each under the app's files dir, until they are uploaded. */
class EventStore(context: Context) {

    private val dir = File(context.filesDir, "journal_events")

    private val pending = LinkedBlockingQueue<String>()

    init {
        dir.mkdirs()
        dir.list()?.forEach { pending.put(it) }
    }

    fun put(key: String, text: String) {
        File(dir, key).writeText(text)
        pending.put(key)
    }

    /** Waits for the next stored event and returns its key and text. */
    fun take(): Pair<String, String> {
        val key = pending.take()
        return Pair(key, File(dir, key).readText())
    }

    fun remove(key: String) {
        File(dir, key).delete()
    }
}
