package io.unico.internal

import io.unico.liveness.sdk.core.model.OzAbstractMedia

/** A media of a server folder: the SDK's media ([ozMedia]) and the server's id for it. */
internal data class ServerSourceMedia(
    val ozMedia: OzAbstractMedia?,
    val mediaId: String? = null,
)
