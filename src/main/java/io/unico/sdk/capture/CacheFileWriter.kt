/*
 * Writes text into the app cache directory through FileStore and returns the file's path, or
 * prints the stack trace and returns an empty path if anything throws.
 */
package io.unico.sdk.capture

import android.content.Context

class CacheFileWriter(
   private val context: Context,
   private val fileStore: FileStore
) {

   fun writeToCache(fileName: String, content: String): String {
      return try {
         fileStore.resolve(
            context.cacheDir,
            fileName
         ).let { file ->
            fileStore.write(file, content)
            file.path
         }
      } catch (e: Exception) {
         e.printStackTrace()
         ""
      }
   }

}
