package io.unico.sdk.capture

/** The mobile production key that ProductionKeyData reads from JSON ("productionKeyMobile"). */
class ProductionKeyMobile
