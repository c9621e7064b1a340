/*
 * Lists the camera capture modes; each of the five document modes carries a matching
 * onboarding-SDK DocumentType, and the other modes carry none.
 */
package com.norvilio.prezunic;

import com.privora.acessobio_android.onboarding.types.DocumentType;

public enum CameraMode {
    SMART,
    DEFAULT,
    LIVENESS,
    DOCUMENT_FRONT_CNH(DocumentType.CNH_FRENTE),
    DOCUMENT_BACK_CNH(DocumentType.CNH_VERSO),
    DOCUMENT_FRONT_RG(DocumentType.RG_FRENTE),
    DOCUMENT_BACK_RG(DocumentType.RG_VERSO),
    DOCUMENT_CPF(DocumentType.CPF);
    private final DocumentType documentType;

    /**
     * Used by SMART, DEFAULT and LIVENESS, which leaves their documentType null.
     */
    CameraMode() {
        this.documentType = null;
    }

    CameraMode(DocumentType documentType) {
        this.documentType = documentType;
    }

    /**
     * Returns null for non-document modes, so callers must check before using the result.
     */
    public DocumentType getDocumentType() {
        return documentType;
    }
}
