package io.unico.internal

import android.util.Size

/** The camera a liveness session records with: its id, the frame size it records and its sensor. */
internal class CameraSetup(
    private val cameraId: String,
    private val resolution: Size,
    private val sensorInfo: SensorInfo,
) {
    fun getCameraId(): String = cameraId

    fun getResolution(): Size = resolution

    fun getSensorInfo(): SensorInfo = sensorInfo

    /** The sensor's orientation in degrees (the recording's rotation hint). */
    class SensorInfo(private val orientation: Int) {
        fun getOrientation(): Int = orientation
    }
}
