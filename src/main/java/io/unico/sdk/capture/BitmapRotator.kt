/*
 * Rotates a bitmap by a right-angle orientation value, or returns the input bitmap when the value
 * is some other angle or when building the rotated copy fails.
 */
package io.unico.sdk.capture

import android.graphics.Bitmap
import android.graphics.Matrix

class BitmapRotator(private val matrix: Matrix = Matrix()) {

    fun rotateBitmap(orientation: Int, bitmap: Bitmap): Bitmap {
        // Only 90, 180 and 270 rotate; 270 is applied as -90, which is the same turn, and any
        // other value such as 0 or 45 returns the same bitmap.
        return when (orientation) {
            90 -> {
                rotate(bitmap, 90)
            }
            180 -> {
                rotate(bitmap, 180)
            }
            270 -> {
                rotate(bitmap, -90)
            }
            else -> {
                bitmap
            }
        }
    }

    private fun rotate(source: Bitmap, degrees: Int): Bitmap {
        return try {
            val width = source.width
            val height = source.height
            // setRotate replaces whatever transform the shared matrix held before, so successive
            // calls don't compound.
            matrix.apply {
                setRotate(degrees.toFloat())
            }

            val rotatedBitmap = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true)
            rotatedBitmap
        } catch (exception: Exception) {
            source
        }
    }


    companion object
}
