/*
 * An SDK error: a numeric code and a description, both fixed at construction, and Serializable so
 * that it can ride in an Intent extra.
 */
package com.privora.acessobio_android.services.dto;

import java.io.Serializable;

public class ErrorBio implements Serializable {

    private final int code;
    private final String description;

    public ErrorBio(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return this.code;
    }

    public String getDescription() {
        return this.description;
    }
}
