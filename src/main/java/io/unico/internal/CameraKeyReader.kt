/*
 * Checks a camera's CameraCharacteristics against a fixed list of sensor keys and reports which
 * ones are absent. The object keeps no state beyond that constant list.
 */
package io.unico.internal

import android.hardware.camera2.CameraCharacteristics

object CameraKeyReader {

    fun findMissingKeys(characteristics: CameraCharacteristics): Pair<Boolean, List<String>> {

        val missingAttribute =
            requiredAttributes.filter { characteristics[it] == null }

        val stringList = missingAttribute.map { attribute ->
            attribute.name
        }

        // A key counts as missing when its lookup returns null. The flag is true exactly when the
        // name list is non-empty, so a fully populated camera gives (false, []).
        return Pair(missingAttribute.isNotEmpty(), stringList)
    }

    private val requiredAttributes = listOf(
        CameraCharacteristics.SENSOR_BLACK_LEVEL_PATTERN,
        CameraCharacteristics.SENSOR_COLOR_TRANSFORM1,
        CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE,
        CameraCharacteristics.SENSOR_INFO_MAX_FRAME_DURATION,
        CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE,
        CameraCharacteristics.SENSOR_INFO_WHITE_LEVEL,
        CameraCharacteristics.SENSOR_MAX_ANALOG_SENSITIVITY,
        CameraCharacteristics.SENSOR_ORIENTATION
    )

}
