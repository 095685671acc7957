package com.syvinor.shake.internal;

public final class AuthInterceptor implements n.w {

    private final AuthenticateUseCase sessionManager;

    public AuthInterceptor(AuthenticateUseCase sessionManager) {
        this.sessionManager = sessionManager;
    }

    /**
     * The token is read anew on each call, so the retry uses whatever getToken returns after
     * execute(null).
     */
    private n.b0 proceedWithToken(n.w.a chain) {
        return chain.a()
                .i()
                .a("Authorization", "Bearer " + AppContextProvider.getToken())
                .b();
    }

    @Override
    public n.d0 intercept(n.w.a chain) {
        // First request
        n.d0 response = chain.b(proceedWithToken(chain));

        // Only a response where o() is false and f() is 401 is retried, and only once. Everything
        // else is returned untouched.
        if (response.o() || response.f() != 401) {
            return response;
        }

        // Close previous response
        response.close();

        // Execute auth process
        AuthenticateUseCase useCase = this.sessionManager;
        if (useCase != null) {
            useCase.execute(null);
        }

        // Second (and last) request
        return chain.b(proceedWithToken(chain));
    }
}
