package io.unico.internal

import java.io.File

/** A media file ready for upload, under its file [name]. */
internal class MediaItem(val name: String, val file: File)
