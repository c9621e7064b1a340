/*
 * Declares one accessor that supplies a Footer to callers that ask for it.
 */
package io.unico.sdk.capture;

public interface FooterProvider {
    Footer getFooter();
}
