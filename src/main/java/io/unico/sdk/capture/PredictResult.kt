package io.unico.sdk.capture

/** What DorothyActivity's predict callback returns (DorothyActivityPredictor); its callers read no member. */
interface PredictResult
