/*
 * Converter from CheckRequest to Boolean that adds no members.
 */
package io.unico.sdk.capture;

public interface RequestCheck extends Converter<CheckRequest, Boolean> {
}
