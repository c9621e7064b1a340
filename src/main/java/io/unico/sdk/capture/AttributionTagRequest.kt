package io.unico.sdk.capture

/** A request for the attribution tag, as GetAttributionTagPredicate tests it. */
interface AttributionTagRequest
