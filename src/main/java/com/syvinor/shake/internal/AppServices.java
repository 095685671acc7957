/*
 * Builds every SDK part once in init and keeps the shared ones in static fields that the getters
 * hand out. init runs in dependency order: logging and the HTTP clients, then the repositories and
 * use cases over one database and API, then the activity-history recorders on one background
 * executor, then the report and crash pipeline, then the calls that start work, and last the
 * invocation manager that lets users open the SDK. The fields are plain statics, so each getter
 * returns null until init has assigned that field.
 */
package com.syvinor.shake.internal;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModelStore;

import com.syvinor.shake.ShakeInfo;
import com.syvinor.shake.internal.domain.models.deviceinfo.DeviceInfo;
import com.syvinor.shake.internal.helpers.BackgroundObserver;
import com.syvinor.shake.internal.helpers.LogWriter;
import com.syvinor.shake.internal.shake.notification.NotificationEventsProvider;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingManager;
import com.syvinor.shake.internal.shake.recording.ScreenRecordingMerger;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The SDK's composition root: holds the parts that the start creates.
 */
public final class AppServices {

    private static LogFileWriter logFileWriter;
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
    private static PrivacyManager privacyManager;
    private static NetworkTracker networkTracker;
    private static LogRecorder logRecorder;
    private static ActivityHistoryDetailLogger activityHistoryDetailLogger;
    private static ObservePendingTicketsUseCase observePendingTicketsUseCase;
    private static SubmitNewTicketUseCase submitNewTicketUseCase;
    private static SilentReportManager silentReportManager;
    private static CrashReporter crashReporter;
    private static HasUnreadTicketsUseCase hasUnreadTicketsUseCase;
    private static FeatureFlagProvider flags;
    private static TouchTracker touchTracker;
    private static ReportManager reportManager;
    private static ShakeInvocationData invocationData;
    private static ShakeReportOpener reportOpener;
    private static ScreenRecordingManager recordingManager;
    private static ViewModelStore newTicketStore;

    private AppServices() {
    }

    /**
     * Builds the parts against the backend's REST base URL and chat socket URL (both ending in
     * "/"), then sets going the recorders, the crash handler, the upload of stored reports when the
     * connection comes back, the app's authentication (and then the stored user's chat socket), the
     * foreground resync of read receipts and the first ticket sync.
     */
    public static void init(Context context, String apiUrl, String socketUrl) {
        // Shake.start passes the application context, which is an Application in a normal app; any
        // other Context makes this cast throw ClassCastException.
        Application app = (Application) context;
        LogWriter logWriter = new LogWriter();
        // The log file lives in the app's private files directory, and its LogWriter is the same
        // one given to ActivityHistoryDetailLogger below.
        logFileWriter = new LogFileWriter(new File(context.getFilesDir(), "shake_sdk_log.txt"), logWriter);
        // BASIC logs one line per request and one per response, with method, URL, status, time and
        // size but no headers or bodies; this one interceptor is added to both clients.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new OkHttpLogger()).setLevel(HttpLoggingInterceptor.Level.BASIC);
        // AuthInterceptor is left off this client, so OAuth requests carry only
        // HeaderInterceptor's headers; OkHttp runs interceptors in the order they are added, so
        // logging sees the request after the headers are on it.
        OkHttpClient authClient = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).addInterceptor(logging).build();
        OAuthApi oAuthApi = retrofit(apiUrl).client(authClient).build().create(OAuthApi.class);
        // AuthInterceptor needs AuthenticateUseCase, which needs ShakeApi: its calls go to
        // apiClient, which is built last.
        ShakeApi shakeApi = retrofit(apiUrl).callFactory(request -> apiClient.newCall(request)).build().create(ShakeApi.class);
        // One database instance backs the repositories and every recorder below.
        SqliteDatabase database = new SqliteDatabase(context);

        // The repositories share the one database and the ShakeApi built above; each
        // TicketDataMapper and TicketMapper gets its own TimeCalculator.
        ticketRepository = new TicketRepositoryImpl(database, shakeApi, new TicketDataMapper(new TimeCalculator()));
        userRepository = new UserRepositoryImpl(database, shakeApi, new UserMapper());
        // The same timestamp storage also goes to UnregisterUserUseCase below.
        FetchTimestampStorage fetchTimestampStorage = new FetchTimestampStorage(context);
        fetchTicketsUseCase = new FetchTicketsUseCase(fetchTimestampStorage, ticketRepository, userRepository,
                new ChatNotificationUseCase(new ChatNotifier(context)));
        // Both socket callbacks wrap the fetcher built just above, so socket events reuse that one
        // instance.
        ChatSocketManager chatSocket = new ChatSocketManager(socketUrl, new FetchTicketsCallback(fetchTicketsUseCase),
                new TicketFetchTrigger(fetchTicketsUseCase));
        AuthRepositoryImpl authRepository = new AuthRepositoryImpl(oAuthApi, shakeApi, new IsRegisteredStorage(context), new IsArchivedStorage(context));
        brandingRepository = new BrandingRepositoryImpl(shakeApi, database, new BrandingMapper());
        // ChatUserSync is shared by AuthenticateUseCase here and SyncUserUseCase below, so both
        // work on the one chat socket.
        ChatUserSync chatUserSync = new ChatUserSync(chatSocket, userRepository);
        // RegisterAppUseCase shares the AuthRepositoryImpl that AuthenticateUseCase is given.
        authenticateUseCase = new AuthenticateUseCase(authRepository, new RegisterAppUseCase(authRepository, new FetchBrandingUseCase(brandingRepository)), chatUserSync);
        // Built only after authenticateUseCase exists, because AuthInterceptor takes it;
        // HeaderInterceptor runs first, then AuthInterceptor, then logging.
        apiClient = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor())
                .addInterceptor(new AuthInterceptor(authenticateUseCase)).addInterceptor(logging).build();

        // Built before registerUserUseCase, which takes it as a dependency.
        unregisterUserUseCase = new UnregisterUserUseCase(userRepository, ticketRepository, fetchTimestampStorage,
                new DisconnectChatUseCase(chatSocket), new ChatNotificationCanceller(context));
        registerUserUseCase = new RegisterUserUseCase(userRepository, unregisterUserUseCase,
                new SyncUserUseCase(userRepository, chatUserSync, fetchTicketsUseCase));
        getBrandingUseCase = new GetBrandingUseCase(brandingRepository);
        observeBrandingUseCase = new ObserveBrandingUseCase(brandingRepository);
        // These use cases all take the ticket and user repositories built above.
        observeTicketsUseCase = new ObserveTicketsUseCase(ticketRepository, userRepository);
        sendChatMessageUseCase = new SendChatMessageUseCase(ticketRepository, userRepository);
        syncChatMessageUseCase = new SyncChatMessageUseCase(ticketRepository, userRepository);
        sendReadReceiptUseCase = new SendReadReceiptUseCase(ticketRepository, userRepository);
        cancelTicketNotificationsUseCase = new CancelTicketNotificationsUseCase(context);

        // The recorders that the activity history reads
        flags = new FeatureFlagProvider();
        // One single-thread executor serves the network, system event, log and touch recorders, so
        // their queued work runs one task at a time, in the order it was submitted.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Created before the network tracker, the notification provider and the privacy mask
        // renderer, which all take this same instance.
        privacyManager = new PrivacyManager();
        networkTracker = new NetworkTracker(database, executor, privacyManager);
        ActivityEventsManager activityEvents = new ActivityEventsManager(database, flags);
        new ActivityLifecycleTracker(app, activityEvents).register();
        SystemEventTracker systemEvents = new SystemEventTracker(flags, database, executor);
        systemEvents.trackAppLaunched();
        // The same observer drives BackgroundTracker here and ChatSynchronizer further down.
        BackgroundObserver backgroundObserver = new BackgroundObserver();
        new BackgroundTracker(systemEvents, backgroundObserver).start();
        logRecorder = new LogRecorder(database, new LogListener(), flags, executor);
        touchTracker = new TouchTracker(app, database, executor);
        touchTracker.register();
        // Built after every recorder it reads from, since it takes them all as constructor
        // arguments.
        ActivityHistoryProvider activityHistoryProvider = new ActivityHistoryProvider(systemEvents, touchTracker, networkTracker, activityEvents,
                logRecorder, new ConsoleLogsManager(database), new NotificationEventsProvider(app, privacyManager), flags);
        activityHistoryDetailLogger = new ActivityHistoryDetailLogger(app, logWriter);
        // The invocation observer is linked to the invocation manager only at the end of init,
        // through setShakeManager.
        InvocationLifecycleObserver invocationObserver = new InvocationLifecycleObserver();
        new InvocationLifecycleTracker(app, invocationObserver).register();
        // One screen provider is shared by the activity tracker, the report generator, the silent
        // report manager, the opener, the crash reporter and the invocation manager.
        ScreenProvider screenProvider = new ScreenProvider();
        new ActivityTracker(app, screenProvider).registerCallbacks();

        // Reports: built, stored and uploaded; silent, crash and non-fatal ones
        AppDirectories directories = new AppDirectories(app);
        DeviceInfo deviceInfo = new DeviceInfo(app);
        EventLogger blackBox = new EventLogger(deviceInfo);
        // Started once here; both report builders share this instance.
        blackBox.start();
        // The platform comes from AppContextProvider's static PlatformInfo, which exists even
        // before AppContextProvider.init.
        ShakeInfo shakeInfo = new ShakeInfo(AppContextProvider.getPlatformInfo().getPlatform(), "15.2.0");
        LocalFilesProvider localFiles = new LocalFilesProvider(directories);
        ScreenshotCapture screenshotCapture = new ScreenshotCapture(directories, new PrivacyMaskRenderer(app, privacyManager));
        recordingManager = new ScreenRecordingManager(app, directories);
        // flags was built before the recording manager existed, so the manager is handed to it
        // through a setter.
        flags.setScreenRecordingManager(recordingManager);
        ShakeReportGenerator reportGenerator = new ShakeReportGenerator(screenProvider, screenshotCapture, recordingManager,
                new ShakeReportBuilder(flags, shakeInfo, deviceInfo, blackBox, activityHistoryProvider, screenProvider, localFiles, userRepository));
        reportManager = new ReportManager(app);
        // The static submitter is set before the next line passes it to
        // ObservePendingTicketsUseCase.
        ReportManager.submitter = new LoadingState();
        observePendingTicketsUseCase = new ObservePendingTicketsUseCase(reportManager, new TicketMapper(new TimeCalculator()), ReportManager.submitter);
        // The one ShakeInvocationData object goes to both SubmitNewTicketUseCase and
        // ShakeReportOpener, so both hold the same instance.
        invocationData = new ShakeInvocationData(null, null, null, false);
        submitNewTicketUseCase = new SubmitNewTicketUseCase(reportGenerator, invocationData);
        silentReportManager = new SilentReportManager(screenProvider, flags, reportManager, invocationObserver, reportGenerator, recordingManager);
        reportOpener = new ShakeReportOpener(screenProvider, flags, touchTracker, recordingManager,
                invocationData, reportGenerator, authenticateUseCase);
        CrashProvider crashProvider = new CrashProvider(app);
        // The recording merger works on the segment directory that crashProvider gives.
        CrashReportHandler crashReportHandler = new CrashReportHandler(crashProvider, new ScreenRecordingMerger(crashProvider.getRecordingSegmentsDir()),
                flags, invocationObserver, reportOpener, new ShakeReportHandler(new ShakeReportComposer(), touchTracker, reportManager));
        // Crash reports get a builder of their own: a builder keeps the threads and cluster id set on it.
        crashReporter = new CrashReporter(app, screenProvider, flags, touchTracker, screenshotCapture,
                new ShakeReportBuilder(flags, shakeInfo, deviceInfo, blackBox, activityHistoryProvider, screenProvider, localFiles, userRepository),
                reportManager, new DefaultHandlerHolder(), new CrashDataFactory(), crashProvider, crashReportHandler, recordingManager);
        crashReporter.registerLifecycleCallbacks();
        crashReporter.installExceptionHandler();
        NetworkUtils.registerConnectivityReceiver(app);

        // Authentication starts only now, after apiClient and every part it reaches have been
        // built.
        authenticateUseCase.execute(null);
        new ChatSynchronizer(backgroundObserver, ticketRepository, userRepository).observe();
        new InitTicketsUseCase(fetchTicketsUseCase, ticketRepository).execute(null);
        // Assigned this late, so getHasUnreadTicketsUseCase returns null until this line, and the
        // !! in ActivityHistoryFragment fails if the fragment is created earlier.
        hasUnreadTicketsUseCase = new HasUnreadTicketsUseCase(ticketRepository);
        // Tied to no activity, so no activity finishing clears the view models kept in this store.
        newTicketStore = new ViewModelStore();

        // The ways a user opens Shake, paused while a Shake screen is up
        InvocationManager invocationManager = new InvocationManager(app, flags, screenProvider, reportOpener);
        // The three setters link the manager to flags, the opener and the invocation observer
        // before register starts it.
        flags.setInvocationManager(invocationManager);
        reportOpener.setListener(invocationManager);
        invocationObserver.setShakeManager(invocationManager);
        invocationManager.register();
    }

    /**
     * Each call makes a new builder, so the OAuth API can take client() and ShakeApi can take
     * callFactory() without affecting each other.
     */
    private static Retrofit.Builder retrofit(String baseUrl) {
        return new Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(GsonConverterFactory.create());
    }

    /**
     * @return the SDK's own log file, or null before the start
     */
    public static LogFileWriter getLogFileWriter() {
        return logFileWriter;
    }

    public static SupportRepository getTicketRepository() {
        return ticketRepository;
    }

    /**
     * Read by the branding dialog's default.
     */
    public static BrandingRepository getBrandingRepository() {
        return brandingRepository;
    }

    public static UserRepository getUserRepository() {
        return userRepository;
    }

    public static AuthenticateUseCase getAuthenticateUseCase() {
        return authenticateUseCase;
    }

    public static FetchTicketsUseCase getFetchTicketsUseCase() {
        return fetchTicketsUseCase;
    }

    public static GetBrandingUseCase getGetBrandingUseCase() {
        return getBrandingUseCase;
    }

    public static ObserveBrandingUseCase getObserveBrandingUseCase() {
        return observeBrandingUseCase;
    }

    public static ObserveTicketsUseCase getObserveTicketsUseCase() {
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

    /**
     * The network tracker: a host app adds it to its OkHttp clients with addInterceptor.
     */
    public static NetworkTracker getNetworkTracker() {
        return networkTracker;
    }

    /**
     * Takes the host app's custom log lines.
     */
    public static LogRecorder getLogRecorder() {
        return logRecorder;
    }

    /**
     * The host app's private views and its network and notification filters.
     */
    public static PrivacyManager getPrivacyManager() {
        return privacyManager;
    }

    public static SilentReportManager getSilentReportManager() {
        return silentReportManager;
    }

    /**
     * Reports the throwables the host app handled (reportNonFatalCrash).
     */
    public static CrashReporter getCrashReporter() {
        return crashReporter;
    }

    public static ActivityHistoryDetailLogger getActivityHistoryDetailLogger() {
        return activityHistoryDetailLogger;
    }

    public static ObservePendingTicketsUseCase getObservePendingTicketsUseCase() {
        return observePendingTicketsUseCase;
    }

    public static SubmitNewTicketUseCase getSubmitNewTicketUseCase() {
        return submitNewTicketUseCase;
    }

    /**
     * Unlike the other getters, this one and getPendingItemMapper build a new mapper on every call
     * instead of returning a shared instance.
     */
    public static TicketItemMapper getTicketItemMapper() {
        return new TicketItemMapper();
    }

    public static PendingItemMapper getPendingItemMapper() {
        return new PendingItemMapper();
    }

    public static HasUnreadTicketsUseCase getHasUnreadTicketsUseCase() {
        return hasUnreadTicketsUseCase;
    }

    public static FeatureFlagProvider getFeatureFlagProvider() {
        return flags;
    }

    public static TouchTracker getTouchTracker() {
        return touchTracker;
    }

    public static ReportManager getReportManager() {
        return reportManager;
    }

    public static ShakeInvocationData getInvocationData() {
        return invocationData;
    }

    public static ShakeReportOpener getShakeReportOpener() {
        return reportOpener;
    }

    /**
     * Takes the screen-capture grant that ScreenRecordingService gets.
     */
    public static ScreenRecordingManager getScreenRecordingManager() {
        return recordingManager;
    }

    /**
     * Holds the new ticket's view model, which the screenshot mark-up, in another activity, edits.
     */
    public static ViewModelStore getNewTicketStore() {
        return newTicketStore;
    }
}
