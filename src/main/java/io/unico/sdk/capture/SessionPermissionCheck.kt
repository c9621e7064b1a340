/*
 * Asks the verifier about the holder's listener; a null verdict counts as false.
 */
package io.unico.sdk.capture

class SessionPermissionCheck(
    private val holder: ListenerHolder,
    private val verifier: PermissionVerifier,
) : ConditionCheck {
    override fun check(): Boolean {
        return verifier.verify(holder.listener()) ?: false
    }
}
