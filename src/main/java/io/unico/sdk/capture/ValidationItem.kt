package io.unico.sdk.capture

/** An item of the list that ItemsValidator validates. */
class ValidationItem
