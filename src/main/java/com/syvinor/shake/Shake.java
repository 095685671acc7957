/*
 * Starts the SDK by recording the app's context and credentials, then building and starting its
 * internal services.
 */
package com.syvinor.shake;

import android.content.Context;

import com.syvinor.shake.internal.AppContextProvider;
import com.syvinor.shake.internal.AppServices;

/**
 * The SDK's entry point for the host app.
 */
public final class Shake {

    private Shake() {
    }

    /**
     * Starts the SDK with the app's client id and secret. The backend's REST base URL and chat
     * socket URL come from the system properties shake.api.url and shake.socket.url.
     */
    public static void start(Context context, String clientId, String clientSecret) {
        AppContextProvider.init(context, clientId, clientSecret);
        // Runs after AppContextProvider.init so the credentials and install id exist first; an
        // unset property gives a null URL, which Retrofit's baseUrl rejects with
        // NullPointerException.
        AppServices.init(context.getApplicationContext(), System.getProperty("shake.api.url"),
                System.getProperty("shake.socket.url"));
    }
}
