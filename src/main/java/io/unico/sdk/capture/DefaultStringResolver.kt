/*
 * Resolves text through the injected formatter. Only the combined form passes the primary value
 * through the mapper before pairing it with the secondary value.
 */
package io.unico.sdk.capture

class DefaultStringResolver(
    private val formatter: StringFormatter,
    private val mapper: SingleStringMapper
) : StringResolver {
    override fun resolveCombined(input: ResolveInput): String {
        return this.formatter.formatPair(mapper.map(input.primary()), input.secondary())
    }

    override fun resolveSingle(input: ResolveInput): String {
        return this.formatter.formatSingle(input.primary())
    }
}
