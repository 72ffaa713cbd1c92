/*
 * Encodes and decodes a key/value message for UDP. The entries are written as java.util.Properties
 * text, preceded by a two-byte length, all inside Java object-stream framing. parse fills the
 * internal Properties from received bytes, put and get edit it, and toBytes or writeTo produce the
 * wire form, so one instance can either decode a packet or build one. The escape helper keeps the
 * text within ASCII so that Properties.load can read it back.
 */
package com.calsalio.ap.sdk.udp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class UdpPacketFormat {

    private Properties properties = null;

    public UdpPacketFormat() {
        properties = new Properties();
    }

    /**
     * The ObjectInputStream constructor first consumes the stream header that ObjectOutputStream
     * writes, then readShort reads the signed length. Any malformed, truncated or negative-length
     * input ends in the catch and yields false.
     */
    public boolean parse(byte[] bytes, int offset, int receiveBytes) {
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        ByteArrayInputStream contentStream = null;
        try {
            bais = new ByteArrayInputStream(bytes, offset, receiveBytes);
            ois = new ObjectInputStream(bais);
            int size = ois.readShort();
            byte[] content = new byte[size];
            ois.readFully(content);

            contentStream = new ByteArrayInputStream(content);
            // Loaded entries are added to those already held, so a key that is already present is
            // overwritten by the decoded value.
            properties.load(contentStream);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                contentStream.close();
            } catch (Exception e2) {
            }
            try {
                ois.close();
            } catch (Exception e2) {
            }
            try {
                bais.close();
            } catch (Exception e2) {
            }
        }
    }

    public void put(String key, String value) {
        properties.setProperty(key, value);
    }

    public String get(String key) {
        // A missing key comes back as an empty string, never null.
        return properties.getProperty(key, "");
    }

    public Set<Object> keys() {
        return properties.keySet();
    }

    public byte[] toBytes() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            // Keys escape every space, but values escape only a leading one; for example, key "a
            // b" is written as a\ b, and value " x y" is written as \ x y.
            sb.append(escape((String) entry.getKey(), true)).append("=").append(escape((String) entry.getValue(), false)).append("\n");
        }
        byte[] content = sb.toString().getBytes();

        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            // The length prefix is a signed short, so the content must stay under 32768 bytes for
            // parse to read it back.
            oos.writeShort(content.length);
            oos.write(content, 0, content.length);
            oos.flush();
            return baos.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                oos.close();
            } catch (Exception e2) {
            }
            try {
                baos.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Builds the same bytes as toBytes, copies them into the caller's buffer at offset and returns
     * how many bytes were written. If the buffer is too small, arraycopy throws, and that is
     * rethrown as a RuntimeException.
     */
    public int writeTo(byte[] bytes, int offset) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            sb.append(escape((String) entry.getKey(), true)).append("=").append(escape((String) entry.getValue(), false)).append("\n");
        }
        byte[] content = sb.toString().getBytes();

        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream(bytes.length);
            oos = new ObjectOutputStream(baos);
            oos.writeShort(content.length);
            oos.write(content, 0, content.length);
            oos.flush();
            byte[] tcp = baos.toByteArray();
            System.arraycopy(tcp, 0, bytes, offset, tcp.length);
            return tcp.length;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            try {
                oos.close();
            } catch (Exception e2) {
            }
            try {
                baos.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Follows Properties text escaping. Separators and comment characters get a backslash, and
     * line, tab and form-feed characters become two-character escapes. Characters above 0x7e
     * become a backslash-u escape with four lowercase hex digits; for example, é (0xe9) becomes
     * backslash, u, 00e9.
     */
    private static String escape(String s, boolean key) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '=' || c == ':' || c == '#' || c == '!' || (c == ' ' && (key || i == 0))) {
                out.append('\\').append(c);
            } else if (c == '\n') {
                out.append("\\n");
            } else if (c == '\r') {
                out.append("\\r");
            } else if (c == '\t') {
                out.append("\\t");
            } else if (c == '\f') {
                out.append("\\f");
            } else if (c > 0x7e) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

}
