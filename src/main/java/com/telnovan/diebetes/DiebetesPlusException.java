/*
 * A checked exception of the meter service that carries a DiebetesServiceExceptionCode beside its
 * message, so callers can branch on the code; toString shows both.
 */
package com.telnovan.diebetes;

public class DiebetesPlusException extends Exception {
    private final DiebetesServiceExceptionCode code;

    public DiebetesPlusException(DiebetesServiceExceptionCode code, String message) {
        super(message);
        this.code = code;
    }

    public DiebetesPlusException(DiebetesServiceExceptionCode code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public DiebetesServiceExceptionCode getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "DiebetesPlusException{" + code + ": " + getMessage() + "}";
    }
}
