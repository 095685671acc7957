package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.Auth;

import kotlin.coroutines.Continuation;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OAuthApi {

    /**
     * Form-encoded POST; the Continuation parameter makes this a suspend call. The path has no
     * leading slash, so Retrofit resolves it under the base URL's path.
     */
    @FormUrlEncoded
    @POST("auth/oauth2/token")
    Object requestOAuthToken(@Field("grant_type") String grantType,
                        @Field("client_id") String clientId,
                        @Field("client_secret") String clientSecret,
                        Continuation<? super Response<Auth>> continuation);
}
