package io.unico.sdk.capture

/** What [ResultSource.fetchResult] gives (SourceResultProvider). */
interface SourceResult
