/*
 * A callback that receives an error and a result of type T in one call.
 */
package com.dramenia.pigeon.utils;

public interface CallbackHandler<T> {
    void callback(Exception error, T result);
}
