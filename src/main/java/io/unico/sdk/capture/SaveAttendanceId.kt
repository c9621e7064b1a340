package io.unico.sdk.capture

/** Puts a value into the registry's stores (SaveAttendanceIdImpl); the result tells whether there was a value to save. */
interface SaveAttendanceId<I, O> {
    fun saveAttendanceId(id: I?): O?
}
