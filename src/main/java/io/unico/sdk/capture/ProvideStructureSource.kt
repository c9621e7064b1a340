/*
 * A marker interface with no members; any class may implement it.
 */
package io.unico.sdk.capture

interface ProvideStructureSource
