/*
 * Writes a non-null attendance id under ATTENDANCE_ID in every registered store, replacing any
 * earlier value, and returns true; null returns null.
 */
package io.unico.sdk.capture

class SaveAttendanceIdImpl(
    private val registry: StoreRegistry,
) : SaveAttendanceId<AttendanceId, Boolean> {
    override fun saveAttendanceId(id: AttendanceId?): Boolean? {
        return id?.let { attendanceId ->
            registry.stores().forEach { presenter ->
                presenter.put(
                    StoreKey.ATTENDANCE_ID.key(), attendanceId
                )
            }
            true
        }
    }
}
