package io.unico.internal

import android.util.Size

/** The size with width and height exchanged. */
internal fun Size.swapped(): Size = Size(height, width)
