/*
 * Keeps a ScrollChangeListener in a private field and declares ClickHandler, adding no members.
 */
package io.unico.sdk.capture

class ScrollChangeListenerHolder(private val listener: ScrollChangeListener) : ClickHandler
