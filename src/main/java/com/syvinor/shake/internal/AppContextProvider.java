/*
 * Keeps the SDK's process-wide state in static fields that init and the setters write and the
 * getters read from any thread. init stores the application context and the credentials and makes
 * sure an install id exists. The token setters feed isAuthenticated, which uses the token, its
 * timestamp and its expiry to decide whether the token is still usable.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import java.util.UUID;

/**
 * Holds the SDK's state: the app context, the app's credentials, the access token and the flags the
 * backend and the UI set.
 */
public final class AppContextProvider {
    /**
     * Volatile makes a write from one thread visible to reads on any other.
     */
    private static volatile Context context;
    private static volatile String clientId;
    private static volatile String clientSecret;
    private static volatile String accessToken;
    private static volatile long tokenTimestamp;
    private static volatile int tokenExpiry;
    private static volatile boolean appArchived;
    private static volatile boolean appRegistered;
    private static volatile boolean shakeActive;
    private static volatile String activeTicketId;
    /**
     * Created at class load, so both exist before init, and every caller shares the same two
     * instances.
     */
    private static final PlatformInfo platformInfo = new PlatformInfo("Native");
    private static final TicketFormSettings settings = new TicketFormSettings();

    private AppContextProvider() {
    }

    /**
     * Called once when Shake starts. The install id under "app_uuid" is created on the first start
     * and kept from then on.
     */
    public static void init(Context appContext, String id, String secret) {
        // Storing the application context rather than the one passed in means this static field
        // keeps no activity alive.
        context = appContext.getApplicationContext();
        clientId = id;
        clientSecret = secret;
        if (PreferencesStore.getString(context, "app_uuid").isEmpty()) {
            PreferencesStore.putString(context, "app_uuid", UUID.randomUUID().toString());
        }
    }

    public static Context getContext() {
        return context;
    }

    public static String getClientId() {
        return clientId;
    }

    public static String getClientSecret() {
        return clientSecret;
    }

    /**
     * The app's package name, which the backend knows the app by.
     */
    public static String getBundleId() {
        // Before init the context is null and this throws NullPointerException; getIdentifier has
        // the same precondition.
        return context.getPackageName();
    }

    /**
     * The install id, also sent as the device id header.
     */
    public static String getIdentifier() {
        return PreferencesStore.getString(context, "app_uuid");
    }

    public static PlatformInfo getPlatformInfo() {
        return platformInfo;
    }

    public static TicketFormSettings getSettings() {
        return settings;
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    public static void setTokenTimestamp(long timestamp) {
        tokenTimestamp = timestamp;
    }

    /**
     * @param expiry seconds the token stays valid from its timestamp
     */
    public static void setTokenExpiry(int expiry) {
        tokenExpiry = expiry;
    }

    /**
     * The timestamp is in milliseconds and the expiry in seconds, so a timestamp of 1,000,000 with
     * an expiry of 3600 stays valid while the clock reads under 4,600,000. Multiplying by 1000L
     * makes the product a long, so a large expiry does not overflow int. A null token is never
     * authenticated.
     */
    public static boolean isAuthenticated() {
        return accessToken != null
                && System.currentTimeMillis() < tokenTimestamp + tokenExpiry * 1000L;
    }

    public static void setAppArchived(boolean archived) {
        appArchived = archived;
    }

    public static void setAppRegistered(boolean registered) {
        appRegistered = registered;
    }

    public static void setShakeActive(boolean active) {
        shakeActive = active;
    }

    /**
     * The ticket whose chat is open, or null.
     */
    public static void setActiveTicketId(String ticketId) {
        activeTicketId = ticketId;
    }

    public static String getActiveTicketId() {
        return activeTicketId;
    }
}
