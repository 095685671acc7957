/*
 * Adds the SDK version, app bundle id and stored device id as headers to each request passing
 * through this interceptor; header() replaces any existing value with the same name.
 */
package com.syvinor.shake.internal;

public class HeaderInterceptor implements okhttp3.Interceptor {

    @Override
    public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
        return chain.proceed(chain.request()
                .newBuilder()
                .header("X-SHAKE-VERSION", "15.2.0")
                .header("X-APP-ID", AppContextProvider.getBundleId())
                .header("X-DEVICE-ID", PreferencesStore.getString(AppContextProvider.getContext(), "app_uuid"))
                .build());
    }
}
