/*
 * Logs each request as a curl-style command and then proceeds with the request unchanged. The line
 * holds the method, every header with sensitive-named values replaced, a Content-Type taken from
 * the body when no header gave one, a body placeholder and the URL. The body is only written into
 * a scratch Buffer to count its bytes; its content never reaches the log.
 */
package com.evlevio.smarthome.viewer.api.net.intercept;

import com.evlevio.smarthome.viewer.api.ZJLog;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs every request as an equivalent curl command, then passes it on unchanged.
 */
public class CurlLoggerInterceptor implements Interceptor {

    public static final String TAG = "CurlLogger";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder curl = new StringBuilder("curl -X ").append(request.method());

        Headers headers = request.headers();
        boolean hasContentType = false;
        for (int i = 0; i < headers.size(); i++) {
            String name = headers.name(i);
            // Header names match case-insensitively, and finding one here stops the body's type
            // from being added a second time.
            if ("Content-Type".equalsIgnoreCase(name)) {
                hasContentType = true;
            }
            // Matching is by substring on the lowercased name, so Authorization, X-Token,
            // Set-Cookie and JSESSIONID are all replaced.
            String value = isSensitiveHeader(name) ? "<redacted>" : headers.value(i);
            curl.append(" -H \"").append(name).append(": ").append(value).append("\"");
        }

        RequestBody body = request.body();
        if (body != null) {
            MediaType contentType = body.contentType();
            if (contentType != null && !hasContentType) {
                curl.append(" -H \"Content-Type: ").append(contentType).append("\"");
            }
            // A one-shot or duplex body can be written only once, so it is left for the real call.
            if (!body.isOneShot() && !body.isDuplex()) {
                Buffer buffer = new Buffer();
                // An IOException here leaves intercept before proceed, so the request is not sent.
                body.writeTo(buffer);
                // Uses the media type's charset and falls back to UTF-8; only the charset name
                // goes into the line.
                Charset charset = contentType != null ? contentType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
                curl.append(" -d '<redacted ").append(buffer.size()).append(" bytes, ").append(charset.name()).append(">'");
            }
        }

        // The URL comes last and in full, query string included, since no redaction is applied to
        // it.
        curl.append(" \"").append(request.url()).append("\"");
        ZJLog.i(TAG, curl.toString());
        // The original request object is passed on, so logging changes nothing that is sent.
        return chain.proceed(request);
    }

    private static boolean isSensitiveHeader(String name) {
        // Locale.ROOT keeps the lowercasing independent of the device locale; in Turkish, "AUTH"
        // would lowercase with a dotless ı, but here it becomes "auth".
        String lower = name.toLowerCase(java.util.Locale.ROOT);
        return lower.contains("auth") || lower.contains("token")
                || lower.contains("cookie") || lower.contains("session");
    }
}
