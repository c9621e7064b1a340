/*
 * A marker interface; implementers have no members to supply.
 */
package io.unico.sdk.capture

interface MenuRepository
