package io.unico.sdk.capture

/** One of the meta tags that LicenseInfo's "metaTagDorothy" list holds. */
class isChangingConfigurations
