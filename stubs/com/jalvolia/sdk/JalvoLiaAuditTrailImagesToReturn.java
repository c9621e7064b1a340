// Stand-in for the third-party face-scan SDK (not served): how many audit-trail images a session returns.
package com.jalvolia.sdk;

public enum JalvoLiaAuditTrailImagesToReturn {
    UP_TO_SIX
}
