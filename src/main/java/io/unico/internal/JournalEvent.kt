package io.unico.internal

/** One journal entry of the session (a log line, an error or an event), as it is stored and uploaded. */
data class JournalEvent(
    val id: String,
    val time: Long,
    val type: String,
    val data: Data,
    val sessionId: String,
    val actionId: String?,
    val folderId: String?
) {

    fun key(): String = id

    fun eventType(): String = type

    enum class Type {
        LOG, ERROR, INTERNAL, INTERNAL_DETAIL, CRASH;

        fun value(): String = name
    }

    data class Data(
        val message: String? = null,
        val errorCode: ErrorCode? = null,
        val code: Int? = null,
        val timestamp: Long? = null,
    ) {

        enum class ErrorCode
    }
}
