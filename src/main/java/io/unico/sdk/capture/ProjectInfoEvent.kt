package io.unico.sdk.capture

/** The event of EventVisitor.onProjectInfo and ProjectInfoListener. */
interface ProjectInfoEvent
