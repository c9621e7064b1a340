/*
 * Implements RemoteService backed by a held RemoteClient.
 */
package io.unico.sdk.capture

class DefaultRemoteService(
    private val client: RemoteClient
) : RemoteService
