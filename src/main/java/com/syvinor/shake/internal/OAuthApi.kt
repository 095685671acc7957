/*
 * Declares one Retrofit endpoint that posts the grant type, client id and client secret as form
 * fields and returns the Auth result.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.domain.models.Auth

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Because the result is Response<Auth>, an HTTP error status comes back as a Response with no
 * parsed body rather than as an exception, so callers must check the status.
 */
interface OAuthApi {

    /**
     * Form-encoded POST, as a suspend call. The path has no
     * leading slash, so Retrofit resolves it under the base URL's path.
     */
    @FormUrlEncoded
    @POST("auth/oauth2/token")
    suspend fun requestOAuthToken(@Field("grant_type") grantType: String,
                        @Field("client_id") clientId: String,
                        @Field("client_secret") clientSecret: String): Response<Auth>
}
