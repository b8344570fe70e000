/*
 * A checked exception carrying an error text, kept both as its message and in its own field.
 */
package com.dramenia.pigeon.models;

public class ServiceException extends Exception {

    private String errorRespounds;

    public ServiceException(String errorRespounds) {
        super(errorRespounds);
        this.errorRespounds = errorRespounds;
    }

    public String getErrorRespounds() {
        return errorRespounds;
    }
}
