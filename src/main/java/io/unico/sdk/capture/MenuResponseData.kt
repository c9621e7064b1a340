package io.unico.sdk.capture

/** A menu response: its deep link and the enrolment link that CaptureViewModel builds from it. */
data class MenuResponseData(val deepLink: String, val enrollmentLink: String?)
