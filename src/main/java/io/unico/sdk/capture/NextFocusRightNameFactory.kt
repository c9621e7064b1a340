/*
 * Both create and invoke return a newly constructed FlagSetting holding false, the opposite of
 * NextFocusRightFactory.
 */
package io.unico.sdk.capture

object NextFocusRightNameFactory : () -> Any {
    override fun invoke(): Any {
        return create()
    }

    fun create() : FlagSetting {
        return FlagSetting(
            false
        )
    }
}
