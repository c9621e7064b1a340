/*
 * Advances the wrapped zip stream by one entry per call and yields null once no entries remain.
 */
package io.unico.internal

import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

internal class ZipEntryProvider(
    private val stream: ZipInputStream
) : () -> ZipEntry? {
    override fun invoke(): ZipEntry? =
        stream.nextEntry
}
