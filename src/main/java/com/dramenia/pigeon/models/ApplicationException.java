/*
 * An error answer from the server, carried as a checked exception. ServiceClient builds one from
 * the HTTP status, or from the code and message in the JSON error body. Callers read those through
 * getError().
 */
package com.dramenia.pigeon.models;

import java.io.Serializable;

/**
 * An error answer of the server: its code and message are in getError().
 */
public class ApplicationException extends Exception {

    private Error error;

    /**
     * With only a message, the Error object is never created, so getError() returns null unless
     * setError is called later.
     */
    public ApplicationException(String message) {
        super(message);
    }

    /**
     * The message goes both to the exception and into the new Error. The outer class can write the
     * nested class's private fields directly, which is why Error needs no message setter.
     */
    public ApplicationException(int code, String message) {
        super(message);
        error = new Error();
        error.code = code;
        error.message = message;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }

    public static class Error implements Serializable {
        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }
    }
}
