package io.unico.sdk.capture

/** An item of the attribute list that [AttributeListProvider] hands out. */
interface AttributeItem
