/*
 * Retrofit declarations for the backend's user, ticket, branding, report and file endpoints.
 * Suspend functions run the request when called from a coroutine; report and file methods return a
 * Call the caller must run. Path parameters fill the braces in each route.
 */
package com.syvinor.shake.internal

import com.syvinor.shake.internal.data.api.models.ApiBranding
import com.syvinor.shake.internal.data.api.models.ApiChatMessage
import com.syvinor.shake.internal.data.api.models.FetchTicketsResponse
import com.syvinor.shake.internal.data.api.models.ReadTicketRequest
import com.syvinor.shake.internal.data.api.models.ReadTicketResponse
import com.syvinor.shake.internal.data.api.models.RegisterUserRequest
import com.syvinor.shake.internal.data.api.models.RegisterUserResponse
import com.syvinor.shake.internal.data.api.models.ReplyTicketRequest
import com.syvinor.shake.internal.data.api.models.UpdateUserRequest
import com.syvinor.shake.internal.data.api.models.UpdateUserResponse
import com.syvinor.shake.internal.domain.models.AppRegister
import com.syvinor.shake.internal.domain.models.RemoteUrl
import com.syvinor.shake.internal.domain.models.ShakeReport

import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ShakeApi {

    /**
     * The leading slash makes each path resolve from the host root, ignoring any path in the base
     * URL.
     */
    @POST("/api/1.0/user_model/app_user")
    suspend fun registerUser(@Body body: RegisterUserRequest): RegisterUserResponse

    /**
     * Response wrappers expose HTTP status without throwing; suspend methods returning a bare body
     * type throw HttpException on non-2xx replies.
     */
    @POST("/api/1.0/issue_tracking/apps")
    suspend fun registerApp(@Body appRegister: AppRegister): Response<ResponseBody>

    @POST("/api/1.0/user_model/app_user/{userId}/tickets/read")
    suspend fun readTicket(@Path("userId") userId: String, @Body message: ReadTicketRequest): ReadTicketResponse

    /**
     * readTicket and replyTicket take the user id in the path and the ticket data in the body.
     */
    @POST("/api/1.0/user_model/app_user/{userId}/tickets/reply")
    suspend fun replyTicket(@Path("userId") userId: String, @Body message: ReplyTicketRequest): ApiChatMessage

    /**
     * The caller reads isSuccessful and code on the wrapper; body() is null when the status is not
     * 2xx.
     */
    @POST("/api/1.0/user_model/app_user/{id}")
    suspend fun updateUser(@Path("id") id: String, @Body message: UpdateUserRequest): Response<UpdateUserResponse>

    /**
     * A null lastSync omits the last_sync query parameter entirely.
     */
    @GET("/api/1.0/user_model/app_user/{userId}/tickets_sync")
    suspend fun fetchTickets(@Path("userId") userId: String, @Query("last_sync") lastSync: Long?): FetchTicketsResponse

    @GET("/api/1.0/white_labeling")
    suspend fun fetchBranding(): ApiBranding

    /**
     * Call-returning methods are not suspend functions; the caller must execute or enqueue them.
     */
    @POST("/api/1.0/issue_tracking/apps/{bundle_id}")
    fun sendIssueReport(@Path("bundle_id") bundleId: String, @Body request: ShakeReport): Call<ResponseBody>

    @Multipart
    @POST("/api/1.0/files")
    fun uploadFile(@Part file: MultipartBody.Part): Call<RemoteUrl>

    /**
     * Same request shape as sendIssueReport, sent to the crash route.
     */
    @POST("/api/1.0/crash_reporting/apps/{bundle_id}")
    fun sendCrashReport(@Path("bundle_id") bundleId: String, @Body request: ShakeReport): Call<ResponseBody>

    /**
     * The raw ResponseBody from an executed Call should be closed by the caller to release the
     * connection.
     */
    @Multipart
    @POST("/api/1.0/files/crash_report")
    fun uploadCrashReportFile(@Part file: MultipartBody.Part): Call<ResponseBody>

}
