/*
 * Adapts a ConditionChecker into a Mapper, returning its check result unchanged, null included.
 */
package io.unico.sdk.capture

internal class ConditionCheckMapper(
    private val checker: ConditionChecker,
) : Mapper<CheckInput, Boolean?> {

    override fun map(input: CheckInput): Boolean? {
        return checker.check(input)
    }
}
