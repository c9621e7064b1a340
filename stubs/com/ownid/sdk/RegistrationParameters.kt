// Stand-in for the OwnID sign-in SDK (not served): extra parameters of a registration.
package com.ownid.sdk

interface RegistrationParameters
