/*
 * Keeps one Socket.IO connection to the chat server's mobile namespace. connect builds a socket
 * that carries the user id as a query parameter and the access token as a bearer Authorization
 * header, wires the new-message and connect listeners, then opens it. disconnect drops it and
 * clears the field so the next connect starts fresh. Errors in either method are logged, not
 * thrown.
 */
package com.syvinor.shake.internal;

import java.util.List;
import java.util.Map;

public final class ChatSocketManager {
    private io.socket.client.Socket socket;
    private final TicketFetchTrigger reconnectListener;
    private final FetchTicketsCallback newMessageListener;
    private final String serverUrl;

    public final void connect(String userId) {
        try {
            // A socket is rebuilt only when none exists or the current one is not connected;
            // calling connect while connected keeps the existing socket and listeners.
            boolean isConnected = socket != null && socket.connected();

            if (!isConnected) {
                String token = "Bearer " + AppContextProvider.getAccessToken();

                io.socket.client.IO.Options options = new io.socket.client.IO.Options();

                options.query = "app_user_id=" + userId;

                Map<String, List<String>> headers = kotlin.collections.MapsKt.mapOf(
                        kotlin.TuplesKt.to("Authorization", kotlin.collections.CollectionsKt.listOf(token))
                );

                options.extraHeaders = headers;
                // Limiting transports to websocket skips the polling fallback.
                options.transports = new String[]{"websocket"};

                // A socket that is still trying to reconnect is closed, so that only the new one
                // runs.
                if (socket != null) {
                    socket.disconnect();
                }

                // serverUrl is joined to "mobile" with no separator, so it needs a trailing slash
                // for the path to end in /mobile.
                socket = io.socket.client.IO.socket(serverUrl + "mobile", options);

                if (socket != null) {
                    socket.on("ticket_chat_added", newMessageListener);
                }

                // The reconnect listener is reset before it is attached to the new socket.
                reconnectListener.resetCount();

                if (socket != null) {
                    socket.on("connect", reconnectListener);
                }

                if (socket != null) {
                    socket.connect();
                }

                ShakeLogger.info("Chat web socket connected.");
            }
        } catch (Exception e) {
            ShakeLogger.error("Failed to connect socket server.", e);
        }
    }

    public final void disconnect() {
        try {
            // A socket that is still trying to reconnect is closed too. A null socket only resets
            // the field and logs the message.
            if (socket != null) {
                socket.disconnect();
            }

            socket = null;
            ShakeLogger.info("Chat web socket disconnected.");
        } catch (Exception e) {
            ShakeLogger.error("Failed to disconnect socket server.", e);
        }
    }

    public ChatSocketManager(String serverUrl, FetchTicketsCallback newMessageListener, TicketFetchTrigger chatReconnectEventListener) {
        this.serverUrl = serverUrl;
        this.newMessageListener = newMessageListener;
        this.reconnectListener = chatReconnectEventListener;
    }

}
