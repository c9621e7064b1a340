// Stand-in for the third-party face-scan SDK (not served): the size of the audit-trail images.
package com.jalvolia.sdk;

public enum JalvoLiaAuditTrailType {
    HEIGHT_640
}
