/*
 * Runs two groups of MediaCheck detectors and, when either group's condition holds, sends memory,
 * thread and uptime figures to IncutNativeLib.reportState. One true primary check is enough to
 * report; otherwise every secondary check must return true, and a secondary check that throws
 * counts as false.
 */
package io.unico.internal

import android.content.Context
import android.os.Process
import android.os.SystemClock

internal class CheckRunner constructor(context: Context) {

    private val primaryChecks: List<MediaCheck> = listOf(ContextCheck(context), QualityCheck())

    private val secondaryChecks: List<MediaCheck> = listOf(AnalysisCheck(), StorageCheck())

    fun runChecks() {
        // any stops at the first true result, and an exception from a primary check is not caught
        // here. reportState runs at most once per runChecks call.
        if (primaryChecks.any { mediaCheck -> mediaCheck.detect() }) {
            reportState()
        } else if (secondaryChecks.all { mediaCheck ->

          runCatching {
            mediaCheck.detect()
          }.getOrDefault(false)
          }) {
            reportState()
        }
    }

    private fun reportState() {
        val args = arrayOf<Any?>(IncutNativeLib.reportKey)
        val totalMemory = Runtime.getRuntime().totalMemory().toInt()
        val uptime = SystemClock.uptimeMillis().toInt()
        IncutNativeLib.reportState(
      totalMemory,
      args,
      Process.myTid(),
      Runtime.getRuntime().maxMemory().toInt(),
      2051647934,
      uptime,
      -2051647932,
      )

    }

}
