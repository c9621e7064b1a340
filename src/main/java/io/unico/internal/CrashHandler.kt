/*
 * Acts as an uncaught-exception handler that, when a session configuration is available, logs a
 * crash event on an IO coroutine and then passes the exception on to the handler it wraps. Without
 * a configuration the exception goes straight to that handler. The report is bounded by a 200 ms
 * timeout, and the wrapped handler is called on both the success and failure paths of reporting.
 */
package io.unico.internal

import android.os.Process
import android.os.SystemClock
import io.unico.liveness.sdk.core.OzLivenessSDK
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import java.util.Random
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

internal class CrashHandler(private val defaultHandler: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
    /**
     * SupervisorJob keeps one failed report from cancelling the scope for later launches.
     */
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun uncaughtException(thread: Thread, e: Throwable) {
        val freeMemory = Runtime.getRuntime().freeMemory().toInt()
        val pid = Process.myPid()
        // Fetches the current configuration; the crash is only reported when one exists
        (ConfigurationHolder.dispatch(
            freeMemory, arrayOfNulls<Any>(0), Runtime.getRuntime().maxMemory().toInt(),
            Thread.activeCount(), -1486678089, pid, 1486678089
        ) as SessionConfiguration?)?.let {
            // launch returns at once, so uncaughtException returns while reporting continues on an
            // IO thread.
            scope.launch {
                reportCrash(it, thread, e)
            }
        } ?: defaultHandler?.uncaughtException(thread, e)
    }

    private suspend fun reportCrash(configuration: SessionConfiguration?, thread: Thread, e: Throwable) {
        try {
            withTimeout(200L) {
                // Logs the crash event through the SDK logger; the call may suspend
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    val arguments = arrayOf<Any?>(
                        OzLivenessSDK.logger,
                        JournalEvent.Type.CRASH,
                        JournalEvent.Data(code = configuration?.code, timestamp = configuration?.timestamp),
                        continuation
                    )
                    val salt = Random().nextInt(1538460140)
                    EventJournal.dispatch(
                        Thread.currentThread().id.toInt(), -1771786808, arguments,
                        SystemClock.elapsedRealtime().toInt(), salt, 1771786810, Process.myPid()
                    )
                }
                // Reached only once the logging call returns or resumes within the 200 ms limit.
                defaultHandler?.uncaughtException(thread, e)
            }
        } catch (failure: Exception) {
            // Reached when the timeout expires, since TimeoutCancellationException is an
            // Exception, or when logging throws, so the wrapped handler still receives the crash.
            defaultHandler?.uncaughtException(thread, e)
        }
    }
}
