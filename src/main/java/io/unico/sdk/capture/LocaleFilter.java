/*
 * PairValidator over LocaleInfo that yields a Boolean and adds no members of its own.
 */
package io.unico.sdk.capture;

public interface LocaleFilter extends PairValidator<LocaleInfo, Boolean> {}
