/*
 * Stand-in for the Shake SDK's backend (which can't be had here), for tests and start programs:
 * a small REST server on the JDK's com.sun.net.httpserver that serves every endpoint of ShakeApi
 * and OAuthApi from what it has been sent, with ChatEvents for the chat socket. It issues tokens
 * only for the client id and secret it was started with; every other request needs
 * "Authorization: Bearer <issued token>". Times are UTC ISO 8601 with milliseconds.
 */
package com.syvinor.shake.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ShakeServer {

    /** A report as received: kind "issue" (issue_tracking) or "crash" (crash_reporting). */
    public record Report(String kind, String bundleId, JsonObject body) {}

    /** An uploaded file: kind "file" (files) or "crash_report" (files/crash_report). */
    public record Upload(String kind, String fileName, String contentType, byte[] bytes, String url) {}

    public record ReadReceipt(String userId, String ticketId, String ticketType) {}

    private record Answer(int status, String contentType, byte[] body) {}

    /** A ticket on the wire (id, title, type, time, screenshot, messages), its owner and last change. */
    private static final class Ticket {
        final String userId;
        final JsonObject json;
        long changed;

        Ticket(String userId, JsonObject json, long changed) {
            this.userId = userId;
            this.json = json;
            this.changed = changed;
        }
    }

    private static final String API = "/api/1.0/";
    private static final int TOKEN_LIFETIME_SECONDS = 3600;
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private final Gson gson = new Gson();
    private final String clientId;
    private final String clientSecret;
    private final HttpServer http;
    private final ChatEvents chat;

    private final Set<String> tokens = new HashSet<>();
    private final List<JsonObject> apps = new ArrayList<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Ticket> tickets = new LinkedHashMap<>();
    private final Map<String, JsonObject> agents = new HashMap<>();
    private final List<Report> reports = new ArrayList<>();
    private final List<Upload> uploads = new ArrayList<>();
    private final List<ReadReceipt> readReceipts = new ArrayList<>();
    private JsonObject branding = new JsonObject();
    private boolean archived;
    private boolean uploadsFailing;
    private long lastTime;

    private ShakeServer(String clientId, String clientSecret) throws IOException {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        chat = new ChatEvents(this::admits);
        http.start();
    }

    /** Starts on free loopback ports; only clientId/clientSecret get a token. */
    public static ShakeServer start(String clientId, String clientSecret) throws IOException {
        return new ShakeServer(clientId, clientSecret);
    }

    /** The SDK's base URL, e.g. "http://127.0.0.1:4711/"; the token is at auth/oauth2/token. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The chat socket's server URL (another port; the SDK appends "mobile"). */
    public String socketUrl() {
        return chat.url();
    }

    public void stop() {
        http.stop(0);
        chat.stop();
    }

    // What a test does that the app can't.

    /** An agent's chat message on a ticket; emits "ticket_chat_added" to the ticket's user. */
    public JsonObject addAgentReply(String ticketId, String agentName, String message) {
        return addAgentReply(ticketId, agentName, message, true);
    }

    /** With emit false, the user's app gets the message on its next ticket sync only. */
    public JsonObject addAgentReply(String ticketId, String agentName, String message, boolean emit) {
        Ticket ticket;
        JsonObject stored;
        synchronized (this) {
            ticket = tickets.get(ticketId);
            if (ticket == null) {
                throw new IllegalArgumentException("No ticket " + ticketId);
            }
            JsonObject agent = agents.computeIfAbsent(agentName, name -> participant(
                    UUID.randomUUID().toString(), name, "AGENT"));
            stored = addMessage(ticket, agent.get("id").getAsString(), message, false);
        }
        if (emit) {
            chat.ticketChatAdded(ticket.userId, ticketId);
        }
        return stored;
    }

    /** Whether the app user's chat socket is connected, so that "ticket_chat_added" reaches it. */
    public boolean chatConnected(String userId) {
        return chat.connected(userId);
    }

    /** How many chat sockets of the app user are connected. */
    public int chatConnections(String userId) {
        return chat.connections(userId);
    }

    /** Ends every chat socket from the server's side, as the app's process ending does; none reconnects. */
    public void endChatConnections() {
        chat.disconnectAll();
    }

    /** An archived app's registration gets 404 and its reports 403. */
    public synchronized void setArchived(boolean archived) {
        this.archived = archived;
    }

    /** Failing uploads get 500 and are not stored. */
    public synchronized void setUploadsFailing(boolean failing) {
        uploadsFailing = failing;
    }

    public synchronized void setBranding(String slogan, String color) {
        branding = new JsonObject();
        branding.addProperty("slogan", slogan);
        branding.addProperty("color", color);
    }

    /** Every token issued so far gets 401 from now on. */
    public synchronized void revokeTokens() {
        tokens.clear();
    }

    // What the server was sent.

    public synchronized List<JsonObject> apps() {
        return copies(apps);
    }

    /** Registered app users: id, end_user_id, metadata. */
    public synchronized List<JsonObject> users() {
        return copies(users.values());
    }

    /** Every ticket as ticket sync sends it, with its messages. */
    public synchronized List<JsonObject> tickets() {
        List<JsonObject> all = new ArrayList<>();
        tickets.values().forEach(ticket -> all.add(ticket.json.deepCopy()));
        return all;
    }

    public synchronized List<JsonObject> messages(String ticketId) {
        List<JsonObject> all = new ArrayList<>();
        tickets.get(ticketId).json.getAsJsonArray("messages").forEach(m -> all.add(m.getAsJsonObject().deepCopy()));
        return all;
    }

    public synchronized List<Report> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    public synchronized List<ReadReceipt> readReceipts() {
        return new ArrayList<>(readReceipts);
    }

    // HTTP

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            String request = exchange.getRequestMethod() + " " + path;
            synchronized (this) {
                if (request.equals("POST /auth/oauth2/token")) {
                    answer = token(params(new String(body, StandardCharsets.UTF_8)));
                } else if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
                    answer = error(401, "unauthorized");
                } else {
                    answer = route(request, exchange, body);
                }
            }
        } catch (RuntimeException e) {
            answer = error(400, String.valueOf(e.getMessage()));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType());
        exchange.sendResponseHeaders(answer.status(), answer.body().length == 0 ? -1 : answer.body().length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body());
        }
    }

    private Answer route(String request, HttpExchange exchange, byte[] body) {
        Matcher m;
        if (request.equals("POST " + API + "issue_tracking/apps")) {
            return registerApp(json(body));
        } else if ((m = match("POST " + API + "(issue_tracking|crash_reporting)/apps/([^/]+)", request)) != null) {
            return report(m.group(1).equals("issue_tracking") ? "issue" : "crash", m.group(2), json(body));
        } else if (request.equals("GET " + API + "white_labeling")) {
            return ok(branding);
        } else if (request.equals("POST " + API + "user_model/app_user")) {
            return registerUser(json(body));
        } else if ((m = match("POST " + API + "user_model/app_user/([^/]+)", request)) != null) {
            return updateUser(m.group(1), json(body));
        } else if ((m = match("GET " + API + "user_model/app_user/([^/]+)/tickets_sync", request)) != null) {
            String lastSync = params(exchange.getRequestURI().getRawQuery()).get("last_sync");
            return syncTickets(m.group(1), lastSync == null ? 0 : Long.parseLong(lastSync));
        } else if ((m = match("POST " + API + "user_model/app_user/([^/]+)/tickets/(read|reply)", request)) != null) {
            return m.group(2).equals("read") ? readTicket(m.group(1), json(body)) : replyTicket(m.group(1), json(body));
        } else if ((m = match("POST " + API + "files(/crash_report)?", request)) != null) {
            return upload(m.group(1) == null ? "file" : "crash_report",
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);
        } else if ((m = match("GET " + API + "files/([^/]+)", request)) != null) {
            return download(m.group(1));
        }
        return error(404, "no such endpoint");
    }

    private Answer token(Map<String, String> form) {
        if (!"client_credentials".equals(form.get("grant_type"))) {
            return error(400, "unsupported_grant_type");
        }
        if (!clientId.equals(form.get("client_id")) || !clientSecret.equals(form.get("client_secret"))) {
            return error(401, "invalid_client");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject auth = new JsonObject();
        auth.addProperty("access_token", token);
        auth.addProperty("expires_in", TOKEN_LIFETIME_SECONDS);
        return ok(auth);
    }

    private boolean authorized(String authorization) {
        return authorization != null && authorization.startsWith("Bearer ")
                && tokens.contains(authorization.substring("Bearer ".length()));
    }

    private synchronized boolean admits(String authorization, String userId) {
        return authorized(authorization) && users.containsKey(userId);
    }

    private Answer registerApp(JsonObject app) {
        if (archived) {
            return error(404, "app archived");
        }
        apps.add(app);
        return ok(new JsonObject());
    }

    /**
     * Stores the report. A feedback report from a registered app user becomes that user's ticket
     * with the report's title and uploaded screenshot (fields title, userId or user_id,
     * remoteScreenshot or remote_screenshot).
     */
    private Answer report(String kind, String bundleId, JsonObject report) {
        if (archived) {
            return error(403, "app archived");
        }
        reports.add(new Report(kind, bundleId, report));
        String userId = string(report, "userId", "user_id");
        if (kind.equals("issue") && userId != null && users.containsKey(userId)) {
            long now = now();
            JsonObject ticket = new JsonObject();
            ticket.addProperty("id", UUID.randomUUID().toString());
            ticket.addProperty("title", string(report, "title"));
            ticket.addProperty("type", "issue");
            ticket.addProperty("time", TIME.format(Instant.ofEpochMilli(now)));
            ticket.addProperty("screenshot", string(report, "remoteScreenshot", "remote_screenshot"));
            ticket.add("messages", new JsonArray());
            tickets.put(ticket.get("id").getAsString(), new Ticket(userId, ticket, now));
        }
        return ok(new JsonObject());
    }

    /** Registering an end user id that is already registered answers with that user. */
    private Answer registerUser(JsonObject request) {
        String endUserId = request.get("end_user_id").getAsString();
        JsonObject user = users.values().stream()
                .filter(u -> u.get("end_user_id").getAsString().equals(endUserId))
                .findFirst().orElse(null);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", UUID.randomUUID().toString());
            users.put(user.get("id").getAsString(), user);
        }
        return updateUser(user.get("id").getAsString(), request);
    }

    private Answer updateUser(String userId, JsonObject request) {
        JsonObject user = users.get(userId);
        if (user == null) {
            return error(404, "no such user");
        }
        if (request.has("end_user_id")) {
            user.add("end_user_id", request.get("end_user_id"));
        }
        user.add("metadata", request.has("metadata") ? request.get("metadata") : new JsonObject());
        return ok(user);
    }

    /**
     * The user's tickets whose last activity is at or after lastSync (epoch ms), with all their
     * messages, and the participants of the user's chats.
     */
    private Answer syncTickets(String userId, long lastSync) {
        JsonObject user = users.get(userId);
        if (user == null) {
            return error(404, "no such user");
        }
        JsonArray changed = new JsonArray();
        Set<String> senders = new HashSet<>();
        for (Ticket ticket : tickets.values()) {
            if (ticket.userId.equals(userId)) {
                ticket.json.getAsJsonArray("messages")
                        .forEach(m -> senders.add(m.getAsJsonObject().get("user_id").getAsString()));
                if (ticket.changed >= lastSync) {
                    changed.add(ticket.json);
                }
            }
        }
        JsonArray participants = new JsonArray();
        participants.add(participant(userId, user.get("end_user_id").getAsString(), "MOBILE_SDK"));
        agents.values().stream().filter(a -> senders.contains(a.get("id").getAsString())).forEach(participants::add);
        JsonObject response = new JsonObject();
        response.add("tickets", changed);
        response.add("participants", participants);
        return ok(response);
    }

    /** Agent messages of the ticket count as read by the user from now on. */
    private Answer readTicket(String userId, JsonObject request) {
        Ticket ticket = ticketOf(userId, request);
        if (ticket == null) {
            return error(404, "no such ticket");
        }
        ticket.json.getAsJsonArray("messages").forEach(m -> {
            if (!m.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                m.getAsJsonObject().addProperty("read", true);
            }
        });
        readReceipts.add(new ReadReceipt(userId, request.get("ticket_id").getAsString(),
                request.get("ticket_type").getAsString()));
        return ok(new JsonObject());
    }

    private Answer replyTicket(String userId, JsonObject request) {
        Ticket ticket = ticketOf(userId, request);
        if (ticket == null) {
            return error(404, "no such ticket");
        }
        return ok(addMessage(ticket, userId, request.get("message").getAsString(), true));
    }

    /** The user's ticket named by ticket_id, if ticket_type matches it. */
    private Ticket ticketOf(String userId, JsonObject request) {
        Ticket ticket = tickets.get(request.get("ticket_id").getAsString());
        boolean matches = ticket != null && ticket.userId.equals(userId)
                && ticket.json.get("type").getAsString().equals(request.get("ticket_type").getAsString());
        return matches ? ticket : null;
    }

    private JsonObject addMessage(Ticket ticket, String senderId, String text, boolean read) {
        long now = now();
        JsonObject message = new JsonObject();
        message.addProperty("id", UUID.randomUUID().toString());
        message.addProperty("message", text);
        message.addProperty("user_id", senderId);
        message.addProperty("created", TIME.format(Instant.ofEpochMilli(now)));
        message.addProperty("read", read);
        ticket.json.getAsJsonArray("messages").add(message);
        ticket.changed = now;
        return message.deepCopy();
    }

    private Answer upload(String kind, String contentType, byte[] body) {
        if (uploadsFailing) {
            return error(500, "upload failed");
        }
        String boundary = contentType == null ? null : match(".*boundary=\"?([^\";]+)\"?.*", contentType).group(1);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("(?i)content-disposition:[^\r\n]*\\bname=\"file\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) {
                continue;
            }
            String headers = part.substring(0, split);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            byte[] bytes = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            String url = baseUrl() + "api/1.0/files/" + UUID.randomUUID();
            uploads.add(new Upload(kind, fileName.find() ? fileName.group(1) : null,
                    type.find() ? type.group(1) : "application/octet-stream", bytes, url));
            JsonObject remoteUrl = new JsonObject();
            remoteUrl.addProperty("url", url);
            return ok(remoteUrl);
        }
        return error(400, "no file part");
    }

    private Answer download(String id) {
        for (Upload upload : uploads) {
            if (upload.url().endsWith("/" + id)) {
                return new Answer(200, upload.contentType(), upload.bytes());
            }
        }
        return error(404, "no such file");
    }

    // Helpers

    private long now() {
        // Strictly increasing, so "changed since" never misses two changes in one millisecond.
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static JsonObject participant(String id, String name, String role) {
        JsonObject participant = new JsonObject();
        participant.addProperty("id", id);
        participant.addProperty("name", name);
        participant.addProperty("role", role);
        return participant;
    }

    /** The first of the names present as a JSON string. */
    private static String string(JsonObject object, String... names) {
        for (String name : names) {
            JsonElement value = object.get(name);
            if (value != null && value.isJsonPrimitive()) {
                return value.getAsString();
            }
        }
        return null;
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static Matcher match(String regex, String input) {
        Matcher matcher = Pattern.compile(regex).matcher(input);
        return matcher.matches() ? matcher : null;
    }

    private static List<JsonObject> copies(Iterable<JsonObject> objects) {
        List<JsonObject> copies = new ArrayList<>();
        objects.forEach(object -> copies.add(object.deepCopy()));
        return copies;
    }

    private Answer ok(JsonElement body) {
        return new Answer(200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Answer error(int status, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return new Answer(status, "application/json; charset=utf-8", gson.toJson(error).getBytes(StandardCharsets.UTF_8));
    }
}
