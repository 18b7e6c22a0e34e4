/*
 * Performs one blocking HTTP exchange. It opens a connection to the given URL, sets the timeouts
 * and headers, writes the optional UTF-8 body and reads the whole reply as UTF-8 text. Failures
 * come back as an error FNHttpResponse with status -1 instead of being thrown, so the caller
 * checks isError. The connection is always disconnected, even after an exception.
 */
package com.android.foundation.httpworker;

import com.android.foundation.util.FNResponseErrorCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Sends one request to one URL over HttpURLConnection and reads the answer. A server that cannot be reached gives
 * MOB000, any other I/O failure MOB001.
 */
public class FNHttpClient {

    /**
     * Applied to connecting and to reading separately, so each phase of a stalled exchange can
     * take about 30 s.
     */
    private static final int TIMEOUT_MILLIS = 30000;

    private final FNHttpUrl url;
    private final String postContent;
    private final Map<String, String> requestHeaders;
    private final String contentType;
    private final String resultType;
    private final boolean isVerifyHostName;

    public FNHttpClient(FNHttpUrl url, String postContent, Map<String, String> requestHeaders, String contentType,
                        String resultType, boolean isVerifyHostName) {
        this.url = url;
        this.postContent = postContent;
        this.requestHeaders = requestHeaders;
        this.contentType = contentType;
        this.resultType = resultType;
        this.isVerifyHostName = isVerifyHostName;
    }

    public FNHttpResponse doRequest(String requestMethod) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.url).openConnection();
            if (!isVerifyHostName && connection instanceof HttpsURLConnection)
                ((HttpsURLConnection) connection).setHostnameVerifier((host, session) -> true);
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(requestMethod);
            // Content-Type and Accept are set first, so a request header with the same name
            // replaces them.
            connection.setRequestProperty("Content-Type", contentType);
            connection.setRequestProperty("Accept", resultType);
            for (Map.Entry<String, String> header : requestHeaders.entrySet())
                connection.setRequestProperty(header.getKey(), header.getValue());
            // With a null body, nothing is written and output is not enabled.
            if (postContent != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(postContent.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Non-2xx replies are read from the error stream, since getInputStream throws for
            // error statuses; the body still reaches FNHttpResponse with its status.
            InputStream in = status >= 200 && status < 300 ? connection.getInputStream() : connection.getErrorStream();
            return new FNHttpResponse(status, read(in));
        } catch (ConnectException | UnknownHostException | NoRouteToHostException e) {
            // The caller gets no exception, only an error response with status -1 and the
            // exception's message.
            return new FNHttpResponse().evaluateError(e.getMessage(), -1, FNResponseErrorCode.MOB000, e);
        } catch (IOException e) {
            // Any other I/O failure, such as a connect or read timeout or a malformed URL, gives
            // MOB001.
            return new FNHttpResponse().evaluateError(e.getMessage(), -1, FNResponseErrorCode.MOB001, e);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        // The error stream can be null when the reply has no body, and that reads as an empty
        // string.
        if (in == null)
            return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // stream.read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = stream.read(buffer)) > 0; )
                bytes.write(buffer, 0, n);
            // All bytes are collected before decoding, so a UTF-8 character split across two reads
            // still decodes correctly.
            return bytes.toString(StandardCharsets.UTF_8.name());
        }
    }
}
