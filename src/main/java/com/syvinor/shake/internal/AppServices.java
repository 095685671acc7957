package com.syvinor.shake.internal;

import android.content.Context;

import com.syvinor.shake.internal.helpers.BackgroundObserver;
import com.syvinor.shake.internal.helpers.LogWriter;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The SDK's composition root: holds the parts that the start creates.
 */
public final class AppServices {

    private static LogFileWriter reportingClient;
    private static OkHttpClient apiClient;
    private static SupportRepository ticketRepository;
    private static BrandingRepository brandingRepository;
    private static UserRepository userRepository;
    private static AuthenticateUseCase authenticateUseCase;
    private static FetchTicketsUseCase fetchTicketsUseCase;
    private static GetBrandingUseCase getBrandingUseCase;
    private static ObserveBrandingUseCase observeBrandingUseCase;
    private static ObserveTicketsUseCase observeTicketsUseCase;
    private static RegisterUserUseCase registerUserUseCase;
    private static UnregisterUserUseCase unregisterUserUseCase;
    private static SendChatMessageUseCase sendChatMessageUseCase;
    private static SyncChatMessageUseCase syncChatMessageUseCase;
    private static SendReadReceiptUseCase sendReadReceiptUseCase;
    private static CancelTicketNotificationsUseCase cancelTicketNotificationsUseCase;

    private AppServices() {
    }

    /**
     * Builds the parts against the backend's REST base URL and chat socket URL (both ending in
     * "/"), then sets going the app's authentication, the foreground resync of read receipts and
     * the first ticket sync.
     */
    public static void init(Context context, String apiUrl, String socketUrl) {
        reportingClient = new LogFileWriter(new File(context.getFilesDir(), "shake_sdk_log.txt"), new LogWriter());
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new OkHttpLogger()).setLevel(HttpLoggingInterceptor.Level.BASIC);
        OkHttpClient authClient = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).addInterceptor(logging).build();
        OAuthApi oAuthApi = retrofit(apiUrl).client(authClient).build().create(OAuthApi.class);
        // AuthInterceptor needs AuthenticateUseCase, which needs ShakeApi: its calls go to
        // apiClient, which is built last.
        ShakeApi shakeApi = retrofit(apiUrl).callFactory(request -> apiClient.newCall(request)).build().create(ShakeApi.class);
        SqliteDatabase database = new SqliteDatabase(context);

        AuthRepositoryImpl authRepository = new AuthRepositoryImpl(oAuthApi, shakeApi, new IsRegisteredStorage(context), new IsArchivedStorage(context));
        brandingRepository = new BrandingRepositoryImpl(shakeApi, database, new BrandingMapper());
        authenticateUseCase = new AuthenticateUseCase(authRepository, new RegisterAppUseCase(authRepository, new FetchBrandingUseCase(brandingRepository)));
        apiClient = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor())
                .addInterceptor(new AuthInterceptor(authenticateUseCase)).addInterceptor(logging).build();

        ticketRepository = new TicketRepositoryImpl(database, shakeApi, new TicketMapper3(new TimeCalculator()));
        userRepository = new UserRepositoryImpl(database, shakeApi, new UserMapper());
        FetchTimestampStorage fetchTimestampStorage = new FetchTimestampStorage(context);
        fetchTicketsUseCase = new FetchTicketsUseCase(fetchTimestampStorage, ticketRepository, userRepository,
                new ChatNotificationUseCase(new ChatNotifier(context)));
        ChatSocketManager chatSocket = new ChatSocketManager(socketUrl, new FetchTicketsCallback(fetchTicketsUseCase),
                new TicketFetchTrigger(fetchTicketsUseCase));
        unregisterUserUseCase = new UnregisterUserUseCase(userRepository, ticketRepository, fetchTimestampStorage,
                new DisconnectChatUseCase(chatSocket), new ChatNotificationCanceller(context));
        registerUserUseCase = new RegisterUserUseCase(userRepository, unregisterUserUseCase,
                new SyncUserUseCase(userRepository, new ChatUserSync(chatSocket, userRepository), fetchTicketsUseCase));
        getBrandingUseCase = new GetBrandingUseCase(brandingRepository);
        observeBrandingUseCase = new ObserveBrandingUseCase(brandingRepository);
        observeTicketsUseCase = new ObserveTicketsUseCase(ticketRepository, userRepository);
        sendChatMessageUseCase = new SendChatMessageUseCase(ticketRepository, userRepository);
        syncChatMessageUseCase = new SyncChatMessageUseCase(ticketRepository, userRepository);
        sendReadReceiptUseCase = new SendReadReceiptUseCase(ticketRepository, userRepository);
        cancelTicketNotificationsUseCase = new CancelTicketNotificationsUseCase(context);

        authenticateUseCase.execute(null);
        new ChatSynchronizer(new BackgroundObserver(), ticketRepository, userRepository).observe();
        new InitTicketsUseCase(fetchTicketsUseCase, ticketRepository).execute(null);
        initScreens(context);
    }

    private static Retrofit.Builder retrofit(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create());
    }

    /**
     * @return the SDK's own log file, or null before the start
     */
    public static LogFileWriter getReportingClient() {
        return reportingClient;
    }

    public static SupportRepository getTicketRepository() {
        return ticketRepository;
    }

    /**
     * Read by the branding dialog's default.
     */
    public static BrandingRepository getActivityTracker() {
        return brandingRepository;
    }

    public static UserRepository getUserRepository() {
        return userRepository;
    }

    public static AuthenticateUseCase getAuthenticateUseCase() {
        return authenticateUseCase;
    }

    public static FetchTicketsUseCase getAppSettings() {
        return fetchTicketsUseCase;
    }

    public static GetBrandingUseCase getTicketUseCase() {
        return getBrandingUseCase;
    }

    public static ObserveBrandingUseCase getUserUseCase() {
        return observeBrandingUseCase;
    }

    public static ObserveTicketsUseCase getFileUploader() {
        return observeTicketsUseCase;
    }

    public static RegisterUserUseCase getRegisterUserUseCase() {
        return registerUserUseCase;
    }

    public static UnregisterUserUseCase getUnregisterUserUseCase() {
        return unregisterUserUseCase;
    }

    public static SendChatMessageUseCase getSendChatMessageUseCase() {
        return sendChatMessageUseCase;
    }

    public static SyncChatMessageUseCase getSyncChatMessageUseCase() {
        return syncChatMessageUseCase;
    }

    public static SendReadReceiptUseCase getSendReadReceiptUseCase() {
        return sendReadReceiptUseCase;
    }

    public static CancelTicketNotificationsUseCase getCancelTicketNotificationsUseCase() {
        return cancelTicketNotificationsUseCase;
    }

    // The activity history and chat screens' parts.

    private static HasUnreadTicketsUseCase hasUnreadTicketsUseCase;
    private static ActivityHistoryDetailLogger sessionTracker;

    private static void initScreens(Context context) {
        hasUnreadTicketsUseCase = new HasUnreadTicketsUseCase(ticketRepository);
        sessionTracker = new ActivityHistoryDetailLogger(context, new LogWriter());
    }

    public static HasUnreadTicketsUseCase getHasUnreadTicketsUseCase() {
        return hasUnreadTicketsUseCase;
    }

    /**
     * Exports an activity history event's detail.
     */
    public static ActivityHistoryDetailLogger getSessionTracker() {
        return sessionTracker;
    }
}
