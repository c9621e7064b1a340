/*
 * Document kinds whose id is their ordinal, for example NONE 0 and CNH_FRENTE 3.
 */
package com.privora.acessobio_android.onboarding.types;

public enum DocumentType {
    NONE,
    CPF,
    CNH,
    CNH_FRENTE,
    CNH_VERSO,
    RG_FRENTE,
    RG_VERSO;

    public int getId() {
        return ordinal();
    }
}
