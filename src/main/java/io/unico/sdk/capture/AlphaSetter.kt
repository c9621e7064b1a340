package io.unico.sdk.capture

/** The dependency HeadroomProvider resolves and hands to [DefaultHeadroom]. */
interface AlphaSetter
