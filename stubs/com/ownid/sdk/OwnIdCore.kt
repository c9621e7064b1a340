// Stand-in for the OwnID sign-in SDK (not served): an OwnID instance.
package com.ownid.sdk

class OwnIdCore internal constructor()
