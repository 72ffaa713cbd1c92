package cosstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the Tencent cloud object storage that TencentManager uploads pictures to, which can't be had here:
 * an in-memory object store on 127.0.0.1 (JDK HTTP server). PUT /key stores the body under the key, GET /key
 * answers it (404 when there is none), HEAD /key tells whether it is there. Point the app at it with the system
 * property slzn.cos set to {@link #baseUrl()}.
 */
public class CosServer {

    private final HttpServer http;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private CosServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a store on a free loopback port. */
    public static CosServer start() throws IOException {
        return new CosServer(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The stored object, or null. */
    public byte[] object(String key) {
        return objects.get(key);
    }

    private void serve(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring(1);
        String method = ex.getRequestMethod();
        try {
            if ("PUT".equals(method) || "POST".equals(method)) {
                objects.put(key, read(ex.getRequestBody()));
                ex.sendResponseHeaders(200, -1);
            } else if ("GET".equals(method) || "HEAD".equals(method)) {
                byte[] body = objects.get(key);
                if (body == null) {
                    ex.sendResponseHeaders(404, -1);
                } else if ("HEAD".equals(method)) {
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                    ex.sendResponseHeaders(200, -1);
                } else {
                    ex.sendResponseHeaders(200, body.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(body);
                    }
                }
            } else {
                ex.sendResponseHeaders(405, -1);
            }
        } finally {
            ex.close();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
