package cloudstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in of the cloud's picture store (the addresses of recipe covers, goods and shop product pictures) and media
 * store (sleep music tracks): a second loopback server that serves each picture a handler names, a small solid-colour
 * PNG, and each track, a silent WAV file of the track's length.
 */
class Covers {
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, Integer> sounds = new LinkedHashMap<>();
    private HttpServer http;

    /** The address of the picture called name (e.g. "recipe1.png"), served in the colour rgb. */
    synchronized String url(String name, int rgb) {
        try {
            files.put(name, png(rgb));
            return address(name);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The address of the track called name (e.g. "101.wav"), a WAV file of that many seconds, made when asked for. */
    synchronized String sound(String name, int seconds) {
        sounds.put(name, seconds);
        return address(name);
    }

    private String address(String name) {
        try {
            if (http == null) {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                http.createContext("/pic/", this::serve);
                http.start();
            }
            return "http://127.0.0.1:" + http.getAddress().getPort() + "/pic/" + name;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] bytes;
        Integer seconds;
        String name = path.substring(path.lastIndexOf('/') + 1);
        synchronized (this) {
            bytes = files.get(name);
            seconds = sounds.get(name);
        }
        if (seconds != null) bytes = wav(seconds);
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", seconds != null ? "audio/wav" : "image/png");
        // a part asked for (Range: bytes=a-[b], as a downloader's first request or its resume asks): that part
        String range = ex.getRequestHeaders().getFirst("Range");
        int from = 0;
        int to = bytes.length - 1;
        boolean part = range != null && range.matches("bytes=\\d+-\\d*");
        if (part) {
            String[] ab = range.substring(6).split("-", -1);
            from = Math.min(Integer.parseInt(ab[0]), bytes.length);
            if (!ab[1].isEmpty()) to = Math.min(Integer.parseInt(ab[1]), to);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Length", String.valueOf(to + 1 - from));
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(part ? 206 : 200, to + 1 - from);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes, from, to + 1 - from);
        }
    }

    /** A silent WAV file: 8 kHz, 8-bit mono PCM. */
    private static byte[] wav(int seconds) {
        int rate = 8000;
        int n = rate * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(java.nio.charset.StandardCharsets.US_ASCII)).putInt(36 + n)
                .put("WAVEfmt ".getBytes(java.nio.charset.StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(java.nio.charset.StandardCharsets.US_ASCII)).putInt(n);
        while (b.hasRemaining()) b.put((byte) 0x80);
        return b.array();
    }

    /** A 32x32 RGB PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        int size = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            raw.writeTo(d);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n});
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }
}
