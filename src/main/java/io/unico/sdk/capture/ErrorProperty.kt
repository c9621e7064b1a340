package io.unico.sdk.capture

/** A labelled detail of a reported error (HttpNetworkClient): the [ErrorOrigin]'s two labels, a key and a value. */
typealias ErrorProperty = ErrorOrigin
