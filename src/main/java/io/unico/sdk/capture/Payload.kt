package io.unico.sdk.capture

/** The payload that a FlaggedPayload holds and SessionRepository.fetchToken answers with. */
interface Payload
