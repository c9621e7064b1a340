package io.unico.sdk.capture

/** A footer, as a FooterProvider gives it. */
interface Footer
