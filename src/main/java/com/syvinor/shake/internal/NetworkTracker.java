/*
 * Records each HTTP exchange that passes through this interceptor as a NetworkRequest. Request
 * details are taken before chain.proceed and response details after it. The finished record is
 * then filtered and stored on the executor. getNetworkRequests reads the stored records back from
 * the same ShakeDao.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.domain.models.NetworkRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

/**
 * The network tracker. As an OkHttp interceptor on the host app's clients (addInterceptor) it
 * stores every exchange as a NetworkRequest; bodies that are not text are left out. The host app's
 * filter (PrivacyManager) edits or drops each one before it is stored. The SDK's own client has
 * none, so a report's upload never enters the next report's history.
 */
public class NetworkTracker implements Interceptor {

    private final ShakeDao store;
    private final ExecutorService executor;
    private final PrivacyManager privacyManager;

    public NetworkTracker(ShakeDao store, ExecutorService executor, PrivacyManager privacyManager) {
        this.store = store;
        this.executor = executor;
        this.privacyManager = privacyManager;
    }

    public List<NetworkRequest> getNetworkRequests() {
        return store.getNetworkRequests();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        NetworkRequest event = new NetworkRequest();
        event.setTimestamp(DateUtils.formatNow());
        event.setUrl(request.url().toString());
        event.setMethod(request.method());
        event.setRequestHeaders(toMap(request.headers()));
        if (request.body() != null) {
            // The body is written into a local buffer that only this record reads.
            Buffer body = new Buffer();
            request.body().writeTo(body);
            event.setRequestBody(text(body));
        }
        // The duration covers chain.proceed alone, which includes any later interceptors and the
        // exchange itself, in wall-clock milliseconds.
        long start = System.currentTimeMillis();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            event.setStatusCode("n/r");
            event.setDuration(System.currentTimeMillis() - start);
            save(event);
            throw e;
        }
        event.setDuration(System.currentTimeMillis() - start);
        event.setStatusCode(String.valueOf(response.code()));
        event.setResponseHeaders(toMap(response.headers()));
        ResponseBody body = response.body();
        if (body != null) {
            // Reads the whole body ahead; the caller still reads it from the start.
            BufferedSource source = body.source();
            source.request(Long.MAX_VALUE);
            // clone copies the buffered bytes, so text() consumes only the copy and the response
            // body stays unread for the caller.
            event.setResponseBody(text(source.getBuffer().clone()));
        }
        save(event);
        return response;
    }

    private static String text(Buffer body) {
        // Content that is not printable gives null, leaving the field empty instead of holding
        // binary data; readUtf8 drains the buffer it reads.
        return ContentTypeUtils.isPrintableBuffer(body) ? body.readUtf8() : null;
    }

    private static Map<String, String> toMap(Headers headers) {
        Map<String, String> map = new HashMap<>();
        for (String name : headers.names()) {
            // Headers.get returns the last value of a repeated header, so for two Set-Cookie lines
            // only the second is kept.
            map.put(name, headers.get(name));
        }
        return map;
    }

    private void save(NetworkRequest event) {
        // Filtering and the insert run on the executor, off the calling thread; a null from the
        // filter drops the record.
        executor.execute(() -> {
            NetworkRequest filtered = privacyManager.filterNetworkRequest(event);
            if (filtered != null) {
                store.insertNetworkRequest(filtered);
            }
        });
    }
}
