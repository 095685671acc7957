/*
 * Stand-in for the Shake SDK's backend (which can't be had here), for tests and start programs:
 * its Socket.IO side. The SDK's chat socket connects to the "/mobile" namespace with the query
 * app_user_id=<id> and an "Authorization: Bearer <token>" header; each connection joins the room
 * of its app user, and "ticket_chat_added" goes to that room. ShakeServer owns it.
 */
package com.syvinor.shake.server;

import com.corundumstudio.socketio.AuthorizationResult;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.function.BiPredicate;

final class ChatEvents {

    private final int port;
    private final SocketIOServer server;
    private final SocketIONamespace mobile;

    /**
     * Starts on a free loopback port. admits(authorization header, app user id) decides each
     * handshake.
     */
    ChatEvents(BiPredicate<String, String> admits) throws IOException {
        // The library binds a given port only, so a free one is picked first.
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = probe.getLocalPort();
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setAuthorizationListener(handshake -> new AuthorizationResult(admits.test(
                handshake.getHttpHeaders().get("Authorization"),
                handshake.getSingleUrlParam("app_user_id"))));
        server = new SocketIOServer(config);
        mobile = server.addNamespace("/mobile");
        mobile.addConnectListener(client ->
                client.joinRoom(client.getHandshakeData().getSingleUrlParam("app_user_id")));
        server.start();
    }

    /** The URL the SDK's chat socket takes as its server URL (it appends "mobile"). */
    String url() {
        return "http://127.0.0.1:" + port + "/";
    }

    boolean connected(String userId) {
        return connections(userId) > 0;
    }

    int connections(String userId) {
        return mobile.getRoomOperations(userId).getClients().size();
    }

    void disconnectAll() {
        mobile.getAllClients().forEach(SocketIOClient::disconnect);
    }

    void ticketChatAdded(String userId, String ticketId) {
        mobile.getRoomOperations(userId).sendEvent("ticket_chat_added", Map.of("ticket_id", ticketId));
    }

    /** Returns at once: the library's graceful shutdown waits about four seconds. */
    void stop() {
        Thread stopper = new Thread(server::stop, "socket.io-stop");
        stopper.setDaemon(true);
        stopper.start();
    }
}
