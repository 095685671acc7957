package com.syvinor.shake.internal;

public final class AuthInterceptor implements okhttp3.Interceptor {

    private final AuthenticateUseCase authenticateUseCase;

    public AuthInterceptor(AuthenticateUseCase authenticateUseCase) {
        this.authenticateUseCase = authenticateUseCase;
    }

    /**
     * The token is read anew on each call, so the retry uses whatever getAccessToken returns after
     * reauthenticate().
     */
    private okhttp3.Request withToken(okhttp3.Interceptor.Chain chain) {
        return chain.request()
                .newBuilder()
                .header("Authorization", "Bearer " + AppContextProvider.getAccessToken())
                .build();
    }

    @Override
    public okhttp3.Response intercept(okhttp3.Interceptor.Chain chain) throws java.io.IOException {
        // First request
        okhttp3.Response response = chain.proceed(withToken(chain));

        // Only a response that is not successful with code 401 is retried, and only once. Everything
        // else is returned untouched.
        if (response.isSuccessful() || response.code() != 401) {
            return response;
        }

        // Close previous response
        response.close();

        // Execute auth process
        if (authenticateUseCase != null) {
            authenticateUseCase.reauthenticate();
        }

        // Second (and last) request
        return chain.proceed(withToken(chain));
    }
}
