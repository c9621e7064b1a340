package io.unico.internal

import android.graphics.Bitmap
import android.graphics.Color
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Turns a bitmap into a model's input: one image of height × width pixels of red, green and blue from 0 to 1. */
class BitmapTensorConverter {
    companion object {
        @JvmStatic
        fun toTensor(bitmap: Bitmap): Array<Array<Array<FloatArray>>> = arrayOf(
            Array(bitmap.height) { y ->
                Array(bitmap.width) { x ->
                    val pixel = bitmap.getPixel(x, y)
                    floatArrayOf(Color.red(pixel) / 255f, Color.green(pixel) / 255f, Color.blue(pixel) / 255f)
                }
            }
        )
    }
}

/** Turns a bitmap into a model's input buffer: its pixels' red, green and blue from 0 to 1, row by row. */
class InputConverter {
    companion object {
        @JvmStatic
        fun toInput(bitmap: Bitmap): ByteBuffer {
            val buffer = ByteBuffer.allocateDirect(bitmap.width * bitmap.height * 3 * 4).order(ByteOrder.nativeOrder())
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            for (pixel in pixels) {
                buffer.putFloat(Color.red(pixel) / 255f)
                buffer.putFloat(Color.green(pixel) / 255f)
                buffer.putFloat(Color.blue(pixel) / 255f)
            }
            return buffer.rewind() as ByteBuffer
        }
    }
}

/** Scales a bitmap down to a model's input size. */
object ImageResizer {
    @JvmStatic
    fun resize(bitmap: Bitmap, height: Int, width: Int): Bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
}
