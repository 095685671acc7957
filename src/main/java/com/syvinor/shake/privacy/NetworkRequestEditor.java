/*
 * Lets code change a recorded network request's contents. The constructor reads every editable
 * field from the request, and chainable setters replace them. build makes a fresh NetworkRequest
 * from the current values, so each call gives another independent object. The request passed in is
 * only read, never written to.
 */
package com.syvinor.shake.privacy;

import androidx.annotation.Keep;

import com.syvinor.shake.internal.domain.models.NetworkRequest;

import java.util.Map;

/**
 * The editable parts of a recorded network request. build() gives a new request with the edits;
 * timestamp and duration are kept from the original.
 */
@Keep
public class NetworkRequestEditor {
    /**
     * Kept for the timestamp and duration, which build reads from it at that time rather than at
     * construction.
     */
    private final NetworkRequest request;

    private String url;
    private String method;
    private String statusCode;
    private Map<String, String> requestHeaders;
    private String requestBody;
    private Map<String, String> responseHeaders;
    private String responseBody;

    public NetworkRequestEditor(NetworkRequest request) {
        this.request = request;
        this.url = request.getUrl();
        this.method = request.getMethod();
        this.statusCode = request.getStatusCode();
        // Headers start as the maps that the request's getters return. A setter swaps in another
        // map rather than editing that one.
        this.requestHeaders = request.getRequestHeaders();
        this.requestBody = request.getRequestBody();
        this.responseHeaders = request.getResponseHeaders();
        this.responseBody = request.getResponseBody();
    }

    public String getUrl() {
        return url;
    }

    /**
     * Each setter returns the editor, so edits can be chained before build.
     */
    public NetworkRequestEditor setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getMethod() {
        return method;
    }

    public NetworkRequestEditor setMethod(String method) {
        this.method = method;
        return this;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public NetworkRequestEditor setStatusCode(String statusCode) {
        this.statusCode = statusCode;
        return this;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public NetworkRequestEditor setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
        return this;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public NetworkRequestEditor setRequestBody(String requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public NetworkRequestEditor setResponseHeaders(Map<String, String> responseHeaders) {
        this.responseHeaders = responseHeaders;
        return this;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public NetworkRequestEditor setResponseBody(String responseBody) {
        this.responseBody = responseBody;
        return this;
    }

    /**
     * Every field set here comes from the editor or, for timing, from the request. Anything else
     * NetworkRequest holds stays at its default.
     */
    public NetworkRequest build() {
        NetworkRequest edited = new NetworkRequest();
        edited.setTimestamp(request.getTimestamp());
        edited.setDuration(request.getDuration());
        edited.setUrl(url);
        edited.setMethod(method);
        edited.setStatusCode(statusCode);
        edited.setRequestHeaders(requestHeaders);
        edited.setRequestBody(requestBody);
        edited.setResponseHeaders(responseHeaders);
        edited.setResponseBody(responseBody);
        return edited;
    }
}
