package io.unico.sdk.capture

/** An item of the list that ItemListCheck evaluates. */
class CheckItem
