/*
 * Transformer that maps a CodeCacheDirRequest to a Boolean result.
 */
package io.unico.sdk.capture;

public interface GetCodeCacheDirPredicate extends Transformer<CodeCacheDirRequest, Boolean> {
}
