/*
 * Wraps a ContentCaptureStructureSource as ContentCaptureStructureApi and adds no members.
 */
package io.unico.sdk.capture

class ContentCaptureStructure(
    private val contentCaptureStructure: ContentCaptureStructureSource
) : ContentCaptureStructureApi
