package io.unico.liveness.sdk.core.model

/** The localization of the liveness screens that LivenessSdk.setLocalization takes. */
interface OzLocalizationCode
