/*
 * Holds the outcome of a billing call as an int code and a message. Success means the code equals
 * IabHelper.BILLING_RESPONSE_RESULT_OK; any other code, negative ones included, is a failure.
 */
package com.peltatix.futbolsport.util;

/**
 * Result of a billing operation: the store's response code (0 = OK) or one of IabHelper's own
 * negative codes, with a readable message.
 */
public class IabResult {

    private final int respuesta;
    private final String mensaje;

    public IabResult(int respuesta, String mensaje) {
        this.respuesta = respuesta;
        // The code is appended once here, so getMessage and toString both carry it: (3, "x")
        // stores "x (respuesta: 3)".
        this.mensaje = mensaje + " (respuesta: " + respuesta + ")";
    }

    public int getResponse() {
        return respuesta;
    }

    public String getMessage() {
        return mensaje;
    }

    public boolean isSuccess() {
        return respuesta == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mensaje;
    }
}
