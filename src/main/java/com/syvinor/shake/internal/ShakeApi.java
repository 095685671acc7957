package com.syvinor.shake.internal;

import com.syvinor.shake.internal.data.api.models.ApiBranding;
import com.syvinor.shake.internal.data.api.models.ApiChatMessage;
import com.syvinor.shake.internal.data.api.models.FetchTicketsResponse;
import com.syvinor.shake.internal.data.api.models.ReadTicketRequest;
import com.syvinor.shake.internal.data.api.models.ReadTicketResponse;
import com.syvinor.shake.internal.data.api.models.RegisterUserRequest;
import com.syvinor.shake.internal.data.api.models.RegisterUserResponse;
import com.syvinor.shake.internal.data.api.models.ReplyTicketRequest;
import com.syvinor.shake.internal.data.api.models.UpdateUserRequest;
import com.syvinor.shake.internal.data.api.models.UpdateUserResponse;
import com.syvinor.shake.internal.domain.models.AppRegister;
import com.syvinor.shake.internal.domain.models.RemoteUrl;
import com.syvinor.shake.internal.domain.models.ShakeReport;

import kotlin.coroutines.Continuation;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ShakeApi {

    /**
     * The leading slash makes each path resolve from the host root, ignoring any path in the base
     * URL.
     */
    @POST("/api/1.0/user_model/app_user")
    Object registerUser(@Body RegisterUserRequest body, Continuation<? super RegisterUserResponse> continuation);

    /**
     * Response wrappers expose HTTP status without throwing; suspend methods returning a bare body
     * type throw HttpException on non-2xx replies.
     */
    @POST("/api/1.0/issue_tracking/apps")
    Object registerApp(@Body AppRegister appRegister, Continuation<? super Response<ResponseBody>> continuation);

    @POST("/api/1.0/user_model/app_user/{userId}/tickets/read")
    Object readTicket(@Path("userId") String userId, @Body ReadTicketRequest message, Continuation<? super ReadTicketResponse> continuation);

    @POST("/api/1.0/user_model/app_user/{userId}/tickets/reply")
    Object replyTicket(@Path("userId") String userId, @Body ReplyTicketRequest message, Continuation<? super ApiChatMessage> continuation);

    @POST("/api/1.0/user_model/app_user/{id}")
    Object updateUser(@Path("id") String id, @Body UpdateUserRequest message, Continuation<? super Response<UpdateUserResponse>> continuation);

    /**
     * A null lastSync omits the last_sync query parameter entirely.
     */
    @GET("/api/1.0/user_model/app_user/{userId}/tickets_sync")
    Object fetchTickets(@Path("userId") String userId, @Query("last_sync") Long lastSync, Continuation<? super FetchTicketsResponse> continuation);

    @GET("/api/1.0/white_labeling")
    Object fetchBranding(Continuation<? super ApiBranding> continuation);

    /**
     * Call-returning methods are not suspend functions; the caller must execute or enqueue them.
     */
    @POST("/api/1.0/issue_tracking/apps/{bundle_id}")
    Call<ResponseBody> sendIssueReport(@Path("bundle_id") String bundleId, @Body ShakeReport request);

    @Multipart
    @POST("/api/1.0/files")
    Call<RemoteUrl> uploadFile(@Part MultipartBody.Part file);

    @POST("/api/1.0/crash_reporting/apps/{bundle_id}")
    Call<ResponseBody> sendCrashReport(@Path("bundle_id") String bundleId, @Body ShakeReport request);

    @Multipart
    @POST("/api/1.0/files/crash_report")
    Call<ResponseBody> uploadCrashReportFile(@Part MultipartBody.Part file);

}
