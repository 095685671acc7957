package com.syvinor.shake.internal;

public class HeaderInterceptor implements n.w {

    @Override
    public n.d0 intercept(n.w.a chain) {
        // Header values are read on every call, so a changed app id or stored device id applies to
        // the next request.
        return chain.b(chain.a()
                .i()
                .a("X-SHAKE-VERSION", "15.2.0")
                .a("X-APP-ID", AppContextProvider.getAppId())
                .a("X-DEVICE-ID", PreferencesStore.getString(AppContextProvider.getContext(), "app_uuid"))
                .b());
    }
}
