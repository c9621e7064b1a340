/*
 * An unchecked exception that carries only a message, so methods that throw it need not declare
 * it.
 */
package com.privora.acessobio_android.exceptions;

public class UnicoCheckException extends RuntimeException {

    public UnicoCheckException(String message) {
        super(message);
    }
}
