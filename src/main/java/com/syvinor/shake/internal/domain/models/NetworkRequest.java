/*
 * History entry for one HTTP exchange: URL, method, status text, both header maps and bodies, and
 * the duration, reported as NETWORK_REQUEST. Setters store what they get, maps by reference, with
 * no checks. Only the method, URL, status and duration reach the log line.
 */
package com.syvinor.shake.internal.domain.models;

import java.util.Map;

/**
 * One HTTP exchange. statusCode is the response code as text, or "n/r" when no response came;
 * duration is in milliseconds.
 */
public class NetworkRequest extends ActivityHistoryEvent {
    private static final long serialVersionUID = 1L;

    private String url;
    private String method;
    private String statusCode;
    /**
     * Null until set; both header maps are kept exactly as passed.
     */
    private Map<String, String> requestHeaders;
    private String requestBody;
    private Map<String, String> responseHeaders;
    private String responseBody;
    /**
     * Stays 0 if it is never set.
     */
    private long duration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(Map<String, String> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public EventType getActivityHistoryEventType() {
        return EventType.NETWORK_REQUEST;
    }

    @Override
    public String format() {
        // Example: GET, /items, 200 and 120 end the line in Network: GET /items 200 120 ms; bodies
        // and headers are left out.
        return getTimestamp() + " Network: " + method + " " + url + " " + statusCode + " " + duration + " ms";
    }
}
