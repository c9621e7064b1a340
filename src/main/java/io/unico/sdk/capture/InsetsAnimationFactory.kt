/*
 * Returns a new InsetsAnimationConfig.Default from every invoke or create call.
 */
package io.unico.sdk.capture

internal object InsetsAnimationFactory : Function0<Any?> {
    override fun invoke(): Any {
        val instance = create()
        val instance1 = instance
        return instance1
    }

    fun create(): InsetsAnimationConfig = InsetsAnimationConfig.Default()

}
