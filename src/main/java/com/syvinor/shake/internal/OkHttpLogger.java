/*
 * Sends each line from OkHttp's HttpLoggingInterceptor to Android's debug log under the tag
 * OkHttp.
 */
package com.syvinor.shake.internal;

import android.util.Log;

public class OkHttpLogger implements okhttp3.logging.HttpLoggingInterceptor.Logger {
    @Override
    public void log(String message) {
        Log.d("OkHttp", message);
    }
}
