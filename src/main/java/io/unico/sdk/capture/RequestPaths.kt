package io.unico.sdk.capture

/** Where a request's path segments come from (PathAppendAction appends them to the URL). */
interface RequestPaths {
    interface PathSegmentSource {
        fun segments(): Array<String>
    }
}
