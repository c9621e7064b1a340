package io.unico.internal

import android.content.Context
import java.io.File

/** The folder of the media (videos, frames) that a liveness session writes, in the app's cache. */
internal object CacheFiles {

    fun dir(context: Context): File = File(context.cacheDir, "liveness_media").apply { mkdirs() }

    /** A new file [name] in the media folder. */
    fun newFile(context: Context, name: String): File = File(dir(context), name)

    /** Deletes every media file the sessions wrote. */
    fun clear(context: Context) {
        dir(context).listFiles()?.forEach { it.deleteRecursively() }
    }
}
