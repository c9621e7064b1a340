// Stand-in for the OwnID sign-in SDK (not served): data returned on log-in.
package com.ownid.sdk.event

class LoginData
