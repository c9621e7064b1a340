/*
 * Both create and invoke return a newly constructed FlagSetting holding true.
 */
package io.unico.sdk.capture

object NextFocusRightFactory : () -> Any {

    override fun invoke(): Any {
        return create()
    }

    fun create() : FlagSetting {
        return FlagSetting(true)
    }
}
