package io.unico.sdk.capture

/** The capture handed to DorothyActivity's predict callback (DorothyActivityPredictor); its callers read no member. */
interface PredictPayload
