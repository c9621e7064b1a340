/*
 * Exposes the Scope that its implementer holds, through a single accessor.
 */
package io.unico.sdk.capture;

public interface ScopeOwner {
    Scope scope();
}
