/*
 * Empty final class with no fields or methods.
 */
package io.unico.sdk.capture;

public final class AutofillStructure {
}
