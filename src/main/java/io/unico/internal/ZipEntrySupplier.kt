/*
 * Returns the stream's next zip entry per call; null ends generateSequence.
 */
package io.unico.internal

import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

internal class ZipEntrySupplier (private val stream: ZipInputStream) : () -> ZipEntry? {
    override fun invoke(): ZipEntry? = stream.nextEntry
}
