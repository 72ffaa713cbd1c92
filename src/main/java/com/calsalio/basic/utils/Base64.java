/*
 * Thin wrappers over java.util.Base64's basic encoder and decoder, plus a round trip between any
 * Java-serializable object and Base64 text. That text is an ObjectOutputStream payload encoded as
 * Base64.
 */
package com.calsalio.basic.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Base64 编码，以及可序列化对象与 Base64 文字的互转（用于把对象存入 SharedPreferences）
 */
public class Base64 {

    public static String encode(byte[] data) {
        // Uses the basic alphabet with '=' padding and no line breaks.
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        // Throws IllegalArgumentException on text that is not valid Base64; strBase64Obj catches
        // it.
        return java.util.Base64.getDecoder().decode(text);
    }

    /**
     * 对象序列化后的 Base64 文字，失败时为 null
     */
    public static String objBase64Str(Object obj) {
        if (obj == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bos)) {
            // Throws NotSerializableException, an IOException, for objects that do not implement
            // Serializable, which yields null.
            out.writeObject(obj);
        } catch (IOException e) {
            return null;
        }
        return encode(bos.toByteArray());
    }

    /**
     * {@link #objBase64Str(Object)} 的逆过程，文字为空或无法还原时为 null
     */
    public static Object strBase64Obj(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(decode(text)))) {
            // Requires the object's class to be loadable; otherwise ClassNotFoundException yields
            // null.
            return in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
