/*
 * Produces primary and secondary strings from the same TextSource.
 */
package io.unico.sdk.capture;

public interface TextFormatter {
    String secondaryText(TextSource source);

    String primaryText(TextSource source);
}
