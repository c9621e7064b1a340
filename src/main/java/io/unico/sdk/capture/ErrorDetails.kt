package io.unico.sdk.capture

/** The two details of an error, as InputValidator, ApiErrorHandler and ResolvedValueProvider give them: an [ErrorOrigin]. */
typealias ErrorDetails = ErrorOrigin
