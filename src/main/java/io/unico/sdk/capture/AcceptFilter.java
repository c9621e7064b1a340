/*
 * Decides whether a string value is accepted, given a config and a context.
 */
package io.unico.sdk.capture;

public interface AcceptFilter {
    boolean accept(String value, FilterConfig config, FilterContext context);
}
