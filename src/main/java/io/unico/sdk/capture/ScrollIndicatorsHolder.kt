/*
 * Keeps a ScrollIndicators value in a private field and declares ContextMenuListenerHandler,
 * adding no members.
 */
package io.unico.sdk.capture

class ScrollIndicatorsHolder(private val indicators: ScrollIndicators) : ContextMenuListenerHandler
