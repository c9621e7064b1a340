/*
 * Final class with no members, which can be referenced but carries no state.
 */
package io.unico.sdk.capture;

public final class Placeholder {}
