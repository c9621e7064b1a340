/*
 * Maps OriginType to same-named CacheDirKind; unmatched names throw IllegalArgumentException.
 */
package io.unico.sdk.capture

import com.privora.acessobio_android.onboarding.types.OriginType

object OriginTypeMapper {
    fun map(origin: OriginType): CacheDirKind = CacheDirKind.valueOf(origin.name)
}
