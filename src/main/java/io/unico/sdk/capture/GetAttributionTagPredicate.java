/*
 * Transformer that maps an AttributionTagRequest to a Boolean result.
 */
package io.unico.sdk.capture;

public interface GetAttributionTagPredicate extends Transformer<AttributionTagRequest, Boolean> {
}
