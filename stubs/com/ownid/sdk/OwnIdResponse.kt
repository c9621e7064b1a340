// Stand-in for the OwnID sign-in SDK (not served): the service's answer to a sign-in step.
package com.ownid.sdk

class OwnIdResponse(val payload: Payload?) {
    class Payload(val data: String?)
}
