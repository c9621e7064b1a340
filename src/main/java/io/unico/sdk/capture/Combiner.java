/*
 * Declares one operation that joins a base URL and a further URL part into a single string.
 */
package io.unico.sdk.capture;

public interface Combiner {

    String combine(String baseUrl, String appendUrl);
}
