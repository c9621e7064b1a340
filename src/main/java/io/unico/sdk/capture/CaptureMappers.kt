/*
 * Converts origin types and identifier objects into cache-directory kinds and OBB directory
 * records.
 */
package io.unico.sdk.capture

import com.privora.acessobio_android.onboarding.types.OriginType

object CaptureMappers {
    /**
     * The when covers each OriginType as an expression, so a new enum constant won't compile until
     * it is mapped here.
     */
    fun toCacheDirKind(type: OriginType): CacheDirKind = when (type) {
        OriginType.ANDROID -> CacheDirKind.ANDROID
        OriginType.FLUTTER -> CacheDirKind.FLUTTER
        OriginType.REACT_NATIVE -> CacheDirKind.REACT_NATIVE
    }

    fun toObbDirs(list: List<ProjectId>): List<ObbDirs> =
        list.map { ObbDirs(it.key(), it.value(), it.flag()) }

    /**
     * The argument order differs from toObbDirs: a leading null comes first, and flag comes before
     * value.
     */
    fun toObbDir(id: TaskId) = ObbDir(
        null,
        id.key(),
        id.flag(),
        id.value(),
    )
}
