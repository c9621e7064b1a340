package io.unico.sdk.capture

import java.io.Serializable

/**
 * The camera screens' colors, as their start extras carry them ([AcessoBioConfigJson.fromBundle]); 0 means unset.
 */
class ThemeColors(
    val frameColor: Int = 0,
    val successColor: Int = 0,
    val errorColor: Int = 0,
    val silhouetteColor: Int = 0,
    val statusTextColor: Int = 0,
    val statusBackgroundColor: Int = 0,
    val takePictureButtonBackgroundColor: Int = 0,
    val takePictureButtonIconColor: Int = 0,
    val bottomBackgroundColor: Int = 0
) : Serializable {

    companion object {
        // Counters the callers step before each dispatch; they take no part in the choice.
        @JvmField var maskColorKey = 0
        @JvmField var maskColorFactor = 0
        @JvmField var frameColorSeed = 0
        @JvmField var frameColorSalt = 0
        @JvmField var successColorKey = 0
        @JvmField var successColorSalt = 0
        @JvmField var successColorFactor = 0

        /**
         * Picks the handler by the sum of the two keys, as the screens' own dispatchers do:
         * 1 gives the frame color of the ThemeColors in args[0], 0 its success color.
         */
        @JvmStatic
        fun dispatch(seed: Int, salt: Int, mix: Int, keyA: Int, factor: Int, args: Array<Any?>, keyB: Int): Any {
            val colors = args[0] as ThemeColors
            return when (keyA + keyB) {
                1 -> colors.frameColor
                0 -> colors.successColor
                else -> throw IllegalArgumentException("no handler for keys $keyA, $keyB")
            }
        }
    }
}
