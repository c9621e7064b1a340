package io.unico.sdk.capture

/** The value of an attendance id that its Save*Impl use case puts into the stores; its callers read no member. */
class AttendanceId
