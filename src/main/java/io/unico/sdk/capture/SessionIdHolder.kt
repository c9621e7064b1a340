/*
 * Creates a random UUID string on the first getSessionId() call and returns that same id for the
 * rest of the holder's life.
 */
package io.unico.sdk.capture

import java.util.UUID

class SessionIdHolder {

    private var id: String? = null

    fun getSessionId(): String {
        if (id == null) {
            id = UUID.randomUUID().toString()
        }
        return id!!
    }
}
