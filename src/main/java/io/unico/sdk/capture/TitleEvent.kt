package io.unico.sdk.capture

/** The event of EventVisitor.onTitleChanged. */
interface TitleEvent
