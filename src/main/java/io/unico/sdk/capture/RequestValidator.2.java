/*
 * Validator that checks RequestParams and yields a Boolean verdict.
 */
package io.unico.sdk.capture;

public interface RequestValidator extends Validator<RequestParams, Boolean> {}
