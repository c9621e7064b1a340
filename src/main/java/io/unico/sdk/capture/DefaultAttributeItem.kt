package io.unico.sdk.capture

/** The [AttributeItem] registered in the ServiceLocator. */
class DefaultAttributeItem : AttributeItem
