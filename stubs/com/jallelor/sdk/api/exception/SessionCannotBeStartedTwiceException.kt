// Stand-in for the JalleLor face-capture API (not served): thrown when a session is started a second time.
package com.jallelor.sdk.api.exception

class SessionCannotBeStartedTwiceException : Exception()
