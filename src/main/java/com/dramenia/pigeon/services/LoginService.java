/*
 * Holds only the callback a login caller implements to receive a failure.
 */
package com.dramenia.pigeon.services;

public class LoginService {

    public interface LoginObserver {
        void onFailed(Exception e);
    }
}
