// Stand-in for the card-payment SDK's responses (see PaymentForm).
package com.checkout.android_sdk;

public final class Response {

    private Response() {
    }

    public static class CardTokenisationResponse {

        private final String token;

        public CardTokenisationResponse(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }

    public static class CardTokenisationFail {
    }
}
