/*
 * Answers JAAS name and password callbacks from credentials stored per thread in
 * callbackCredentials, so a caller must set that thread-local on the same thread before the login
 * that invokes handle runs.
 */
package com.sellenia.common.sdk;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

import org.apache.commons.httpclient.UsernamePasswordCredentials;

public class NegotiateCallbackHandler implements CallbackHandler {

    /**
     * Holds the UsernamePasswordCredentials for the current thread only; when nothing is set,
     * handle supplies a null name and a null password.
     */
    static ThreadLocal callbackCredentials = new ThreadLocal();

    public void handle(Callback[] pCallbacks)
        throws IOException, UnsupportedCallbackException
    {
        String userName = null;
        char[] password = null;
        UsernamePasswordCredentials creds =
            (UsernamePasswordCredentials) callbackCredentials.get();
        if (creds != null) {
            userName = creds.getUserName();
            String pwStr = creds.getPassword();
            if (pwStr != null) {
                password = pwStr.toCharArray();
            }
        }
        for (int i = 0; i < pCallbacks.length; i++) {
            Callback cb = pCallbacks[i];
            if (cb instanceof NameCallback) {
                ((NameCallback) cb).setName(userName);
            } else if (cb instanceof PasswordCallback) {
                ((PasswordCallback) cb).setPassword(password);
            } else {
                // Any callback other than name or password aborts the whole call, even after
                // earlier callbacks in the array were already filled in.
                throw new UnsupportedCallbackException(cb);
            }
        }
    }
}
