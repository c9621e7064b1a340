package io.unico.sdk.capture

import java.net.HttpURLConnection
import java.net.URL

internal class ConnectionFactory {

	companion object {

		/**
		 * Opens an [HttpURLConnection] for the [url], setting its timeouts when they are enabled.
		 */
		@JvmStatic
		fun openConnection(url: URL): HttpURLConnection? {
			val connection = url.openConnection() as HttpURLConnection?
			if (ConnectionSettings.shouldApplyTimeouts() && connection != null) {
				connection.apply {
					connectTimeout = 45000
					readTimeout = 45000
				}
			}
			return connection
		}
	}
}
