// Stand-in for the viewer SDK's web server (HmSdk.Builder.setBaseWebUrl, read through
// HMViewerSdkImpl.getBaseWebUrl by RetrofitManager): the two calls of sharing a device group by QR
// (HttpService.createShareQR, HttpService.shareToGroup). A plain JDK HTTP server on the loopback
// address only, at the port of the base URL it is started with (the app's settings value
// sdk_base_web_url). It keeps the share links it issued; answers are JSON with the server's codes.
//   POST /temp/links?language=N  {"bring":{"gid","gtoken"},"company_id","type":"bring","mode"}
//        -> {"code":1000,"data":{"bring":[{"rel":"self","href":"<base>temp/links/<id>?language=N",
//            "https":""}]}}, or code 1001 when the group, its token or the company is missing
//   POST /temp/links/<id>[?...]  {"userId"}
//        -> {"code":1000} for a link it issued, 1004 for an unknown link, 1001 without a user
package standin.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class WebStandIn {
    private static final int OK = 1000, BAD_REQUEST = 1001, NO_LINK = 1004;
    private static final String LINKS = "/temp/links";

    private static HttpServer server;
    /** link id -> the group it shares ("gid gtoken company") */
    private static final Map<String, String> links = new ConcurrentHashMap<>();
    private static final AtomicInteger seq = new AtomicInteger();

    private WebStandIn() {}

    /** Serves at the port of baseUrl (e.g. "http://127.0.0.1:18780/") on 127.0.0.1; once per JVM. */
    public static synchronized void start(String baseUrl) throws IOException {
        if (server != null) return;
        int port = URI.create(baseUrl).getPort();
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (BindException e) {
            return; // already served by a stand-in of another class loader of this JVM
        }
        server.createContext("/", WebStandIn::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject request = body.isEmpty() ? new JSONObject() : new JSONObject(body);
            // as web servers do, "//" is read as "/" (the SDK puts "/temp/links" after a base URL ending in "/")
            String path = exchange.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/+", "/");
            if (path.equals(LINKS)) {
                reply = createLink(exchange, request).toString();
            } else if (!path.startsWith(LINKS + "/")) {
                reply = code(NO_LINK);
            } else {
                String link = links.get(path.substring(LINKS.length() + 1));
                reply = code(link == null ? NO_LINK : request.optString("userId").isEmpty() ? BAD_REQUEST : OK);
            }
        } catch (JSONException | RuntimeException e) {
            reply = code(BAD_REQUEST);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String code(int code) {
        return "{\"code\":" + code + "}";
    }

    private static JSONObject createLink(HttpExchange exchange, JSONObject request) throws JSONException {
        JSONObject bring = request.optJSONObject("bring");
        String gid = bring == null ? "" : bring.optString("gid"), token = bring == null ? "" : bring.optString("gtoken");
        String company = request.optString("company_id");
        if (gid.isEmpty() || token.isEmpty() || company.isEmpty() || !"bring".equals(request.optString("type"))) {
            return new JSONObject().put("code", BAD_REQUEST);
        }
        String id = Integer.toHexString((gid + token + company).hashCode()) + "-" + seq.incrementAndGet();
        links.put(id, gid + " " + token + " " + company);
        String uri = exchange.getRequestURI().toString();
        String query = uri.contains("?") ? uri.substring(uri.indexOf('?')) : "";
        String href = "http://" + exchange.getLocalAddress().getAddress().getHostAddress() + ":"
                + exchange.getLocalAddress().getPort() + LINKS + "/" + id + query;
        JSONObject self = new JSONObject().put("rel", "self").put("href", href).put("https", "");
        return new JSONObject().put("code", OK).put("data", new JSONObject().put("bring", new JSONArray().put(self)));
    }
}
