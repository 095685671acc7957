// Stand-in for the card-payment SDK's settings (see PaymentForm).
package com.checkout.android_sdk;

public final class Utils {

    private Utils() {
    }

    public enum Environment {
        SANDBOX, LIVE
    }
}
