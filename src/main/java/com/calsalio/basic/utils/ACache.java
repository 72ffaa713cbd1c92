/*
 * Per-key file cache. Each key maps to one file under a directory, and instances are shared per
 * absolute directory path. A write stores a 9-byte header (1 type byte, 8 deadline bytes) followed
 * by the payload. A read parses that header, deletes the file and returns null once the deadline
 * has passed, and hands the payload to getAsString or getAsObject only when the stored type tag
 * matches the getter.
 */
package com.calsalio.basic.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件缓存：把字符串和可序列化对象按键保存在应用缓存目录 ACache/ 下，每个键一个文件，
 * 可设保存时间（秒），过期后读取为 null 并删除。
 */
public class ACache {

    /**
     * Registry keyed by absolute path, so every get for the same directory returns the same
     * instance and its synchronized read, write, remove and clear methods serialize access to that
     * directory within the process.
     */
    private static final Map<String, ACache> caches = new HashMap<>();
    /**
     * Type tags written as the first byte of each file; a getter returns null when the stored tag
     * is the other one.
     */
    private static final byte STRING = 1;
    private static final byte OBJECT = 2;

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache get(Context context) {
        // Uses the application context, so the cache lives in the app's cache directory and no
        // Activity is retained.
        return get(new File(context.getApplicationContext().getCacheDir(), "ACache"));
    }

    /**
     * Synchronized because the shared HashMap is not thread-safe.
     */
    public static synchronized ACache get(File dir) {
        ACache cache = caches.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            caches.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File file(String key) {
        // The file name is the key's hashCode, an underscore, then the key with every character
        // outside letters, digits, '_', '.' and '-' replaced by '_'. For example, "user:1" gives
        // the hash followed by "_user_1". Keys such as "a/b" and "a_b" share the sanitized part
        // but usually differ in the hash prefix.
        return new File(dir, String.valueOf(key.hashCode()) + "_" + key.replaceAll("[^A-Za-z0-9_.-]", "_"));
    }

    private synchronized void write(String key, byte type, byte[] data, long deadline) {
        // If the directory is missing and cannot be created, the value is dropped silently.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            java.io.DataOutputStream h = new java.io.DataOutputStream(header);
            h.writeByte(type);
            h.writeLong(deadline);
            out.write(header.toByteArray());
            out.write(data);
        } catch (IOException e) {
            file(key).delete();
        }
    }

    /** 返回 [类型, 数据]，没有或已过期时为 null */
    private synchronized Object[] read(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try {
            byte[] all = Files.readAllBytes(f.toPath());
            // Fewer than 9 bytes cannot hold the type byte and the 8-byte deadline, so the file is
            // treated as absent.
            if (all.length < 9) {
                return null;
            }
            java.io.DataInputStream in = new java.io.DataInputStream(new ByteArrayInputStream(all));
            byte type = in.readByte();
            long deadline = in.readLong();
            // A deadline of 0 means never expire. With saveTime 60, the deadline is the write time
            // plus 60000 ms, and any read after that deletes the file.
            if (deadline > 0 && System.currentTimeMillis() > deadline) {
                f.delete();
                return null;
            }
            // The payload is everything after the 9-byte header; an empty payload gives a
            // zero-length array.
            byte[] data = new byte[all.length - 9];
            System.arraycopy(all, 9, data, 0, data.length);
            return new Object[]{type, data};
        } catch (IOException e) {
            return null;
        }
    }

    public void put(String key, String value) {
        put(key, value, -1);
    }

    /**
     * @param saveTime 保存时间，秒；不大于 0 表示一直保存
     */
    public void put(String key, String value, int saveTime) {
        // A null value removes the key, so put(key, null) behaves like remove(key).
        if (value == null) {
            remove(key);
            return;
        }
        write(key, STRING, value.getBytes(StandardCharsets.UTF_8), deadline(saveTime));
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    public void put(String key, Serializable value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
            out.writeObject(value);
        } catch (IOException e) {
            // If serialization fails nothing is written, so any earlier value for the key stays
            // readable.
            return;
        }
        write(key, OBJECT, bos.toByteArray(), deadline(saveTime));
    }

    private static long deadline(int saveTime) {
        // Multiplying by 1000L is done in long arithmetic: 3000000 seconds gives 3000000000 ms,
        // which would overflow an int. A saveTime of 0 or less gives 0, meaning never expire.
        return saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : 0;
    }

    public String getAsString(String key) {
        Object[] r = read(key);
        // A key stored through put(String, Serializable) reads as null here, and the reverse holds
        // in getAsObject.
        if (r == null || (byte) r[0] != STRING) {
            return null;
        }
        return new String((byte[]) r[1], StandardCharsets.UTF_8);
    }

    public Object getAsObject(String key) {
        Object[] r = read(key);
        if (r == null || (byte) r[0] != OBJECT) {
            return null;
        }
        // Deserialization runs outside the instance lock, on the payload already copied out by
        // read.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream((byte[]) r[1]))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        // Returns false when no file exists for the key.
        return file(key).delete();
    }

    public synchronized void clear() {
        // Deletes each entry directly inside the cache directory. listFiles returns null when the
        // directory does not exist, and then nothing happens.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
