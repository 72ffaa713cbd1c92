package cloudstub;

import static cloudstub.CloudServer.NOT_FOUND;

import cloudstub.CloudServer.ApiError;
import cloudstub.CloudServer.Req;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in of the cloud's H5 panel service (h5.sdk.down.api.H5HttpApi): the latest H5 control-page package of a
 * product ("/h5/device/getLatest", by productId) and of the common page library ("/h5/common/getLatest", by
 * packageName), and the package zips themselves, served by a second loopback server that stands in for the
 * cloud's file store. Packages are published from the seed and by tests with {@link #publishDevicePage}.
 */
public class H5Handler {
    private static final Map<CloudServer, H5Handler> HANDLERS = new WeakHashMap<>();

    private final CloudServer server;
    /** productId (or common package name) -> package */
    private final Map<String, Map<String, Object>> packages = new LinkedHashMap<>();
    /** file name -> zip bytes */
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private HttpServer fileServer;

    H5Handler(CloudServer server) {
        this.server = server;
        synchronized (HANDLERS) {
            HANDLERS.put(server, this);
        }
    }

    /** The H5 handler of a running stand-in. */
    public static H5Handler of(CloudServer server) {
        synchronized (HANDLERS) {
            return HANDLERS.get(server);
        }
    }

    void register() {
        server.route("/h5/device/getLatest", false, r -> latest(r.need("productId")));
        server.route("/h5/common/getLatest", false, r -> latest(r.need("packageName")));
    }

    private Object latest(String key) {
        synchronized (packages) {
            Map<String, Object> p = packages.get(key);
            if (p == null) throw new ApiError(NOT_FOUND, "no h5 package for " + key);
            return p;
        }
    }

    /**
     * Publishes a product's control-page package (a zip with index.html); returns the address of its zip.
     */
    public String publishDevicePage(int productId, String version, String libVersion, String releaseNote, byte[] zip)
            throws IOException {
        String name = productId + "-" + version + ".zip";
        String url = fileBase() + name;
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("productId", productId);
        p.put("h5VersionNum", version);
        p.put("libVersion", libVersion);
        p.put("releaseNote", releaseNote);
        p.put("url", url);
        p.put("md5", md5(zip));
        synchronized (packages) {
            files.put(name, zip);
            packages.put(String.valueOf(productId), p);
        }
        return url;
    }

    private synchronized String fileBase() throws IOException {
        if (fileServer == null) {
            fileServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            fileServer.createContext("/h5zip/", this::serveFile);
            fileServer.start();
        }
        return "http://127.0.0.1:" + fileServer.getAddress().getPort() + "/h5zip/";
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] bytes;
        synchronized (packages) {
            bytes = files.get(path.substring(path.lastIndexOf('/') + 1));
        }
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/zip");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
