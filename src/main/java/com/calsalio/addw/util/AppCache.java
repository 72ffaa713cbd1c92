/*
 * Keeps a process-wide, in-memory key-value store in one static Bundle, with static methods that
 * forward to the matching Bundle calls. Passwords live in a nested Bundle under a fixed key;
 * savePassword and storePassword write them, and getPassword and getStoredPassword read them.
 * Size, SizeF and persistable-bundle values are handled only from API 21; below that, puts are
 * dropped and gets return null. Nothing is written to disk, so the content lasts only as long as
 * the process, and every caller shares the same keys.
 */
package com.calsalio.addw.util;

import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PersistableBundle;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

public class AppCache {

    /**
     * Being one Bundle, each key holds one value of any type: a value of another type put under
     * the same key replaces the old one, and the typed getters then fall back to their defaults.
     */
    private static final Bundle cache;
    /**
     * A top-level remove, putBundle or clear on this key drops every stored password at once.
     */
    private static final String PASSWORD_BUCKET_KEY = "ap.password";

    static {
        cache = new Bundle();
    }

    public static float[] getFloatArray(@Nullable String key) {
        return cache.getFloatArray(key);
    }

    public static void putShortArray(@Nullable String key, @Nullable short[] value) {
        cache.putShortArray(key, value);
    }

    /**
     * A missing key or a value of another type gives 0; getIntOrDefault with a sentinel default
     * can tell absence from a stored 0.
     */
    public static int getInt(String key) {
        return cache.getInt(key);
    }

    public static void putSize(@Nullable String key, @Nullable android.util.Size value) {
        // Below API 21 the value is silently not stored, and getSize returns null there.
        if (Build.VERSION.SDK_INT >= 21) {
            cache.putSize(key, value);
        }
    }

    public static int getIntOrDefault(String key, int defaultValue) {
        return cache.getInt(key, defaultValue);
    }

    public static void putSizeF(@Nullable String key, @Nullable android.util.SizeF value) {
        if (Build.VERSION.SDK_INT >= 21) {
            cache.putSizeF(key, value);
        }
    }

    public static int[] getIntArray(@Nullable String key) {
        return cache.getIntArray(key);
    }

    public static void putSparseParcelableArray(@Nullable String key, @Nullable SparseArray<? extends Parcelable> value) {

        cache.putSparseParcelableArray(key, value);
    }

    public static ArrayList<Integer> getIntegerArrayList(@Nullable String key) {
        return cache.getIntegerArrayList(key);
    }

    /**
     * A null value still creates the key, so containsKey reports true for it while getString
     * returns null.
     */
    public static void putString(@Nullable String key, @Nullable String value) {
        cache.putString(key, value);
    }

    public static long getLong(String key) {
        return cache.getLong(key);
    }

    public static void putStringArray(@Nullable String key, @Nullable String[] value) {
        cache.putStringArray(key, value);
    }

    public static long getLongOrDefault(String key, long defaultValue) {
        return cache.getLong(key, defaultValue);
    }

    public static void putStringArrayList(@Nullable String key, @Nullable ArrayList<String> value) {
        cache.putStringArrayList(key, value);
    }

    public static long[] getLongArray(@Nullable String key) {
        return cache.getLongArray(key);
    }

    /**
     * Reads Bundle contents from the parcel into the shared cache; writeToParcel is its
     * counterpart for the same Bundle.
     */
    public static void readFromParcel(Parcel parcel) {
        cache.readFromParcel(parcel);
    }

    /**
     * The cast to T is unchecked: a stored Parcelable of another class fails with
     * ClassCastException where the caller assigns the result, not inside this method.
     */
    public static <T extends Parcelable> T getParcelable(@Nullable String key) {
        return cache.getParcelable(key);
    }

    public static void remove(String key) {
        cache.remove(key);
    }

    public static Parcelable[] getParcelableArray(@Nullable String key) {
        return cache.getParcelableArray(key);
    }

    /**
     * 按产品ID保存密码
     */
    public static void savePassword(int productId, String password){
        // The product ID becomes its decimal string, so productId 42 and storePassword("42", ...)
        // use the same slot.
        storePassword(String.valueOf(productId), password);
    }

    public static <T extends Parcelable> ArrayList<T> getParcelableArrayList(@Nullable String key) {
        return cache.getParcelableArrayList(key);
    }

    public static void storePassword(String key, String password){
        // The nested Bundle is created on first use; putting it back under the bucket key is what
        // adds a new one to the cache, and it does no harm when the bucket already existed.
        Bundle b = cache.getBundle(PASSWORD_BUCKET_KEY);
        if (b == null){
            b = new Bundle();
        }
        // A second password stored under the same key replaces the first.
        b.putString(key,password);
        cache.putBundle(PASSWORD_BUCKET_KEY,b);
    }

    public static Serializable getSerializable(@Nullable String key) {
        return cache.getSerializable(key);
    }

    /**
     * Counts top-level keys only; the whole password bucket counts as one.
     */
    public static int size() {
        return cache.size();
    }

    public static short getShort(String key) {
        return cache.getShort(key);
    }

    public static void writeToParcel(Parcel parcel, int flags) {
        cache.writeToParcel(parcel, flags);
    }

    public static short getShortOrDefault(String key, short defaultValue) {
        return cache.getShort(key, defaultValue);
    }

    public static short[] getShortArray(@Nullable String key) {
        return cache.getShortArray(key);
    }

    public static android.util.Size getSize(@Nullable String key) {
        // Returns null below API 21 whatever was passed in, since putSize stored nothing there.
        if (Build.VERSION.SDK_INT >= 21) {
            return cache.getSize(key);
        } else
            return null;
    }

    public static android.util.SizeF getSizeF(@Nullable String key) {
        if (Build.VERSION.SDK_INT >= 21) {
            return cache.getSizeF(key);
        } else
            return null;
    }

    public static <T extends Parcelable> SparseArray<T> getSparseParcelableArray(@Nullable String key) {
        return cache.getSparseParcelableArray(key);
    }

    public static String getString(@Nullable String key) {
        return cache.getString(key);
    }

    /**
     * Returns defaultValue when the key is absent, holds null or holds a value that is not a
     * String.
     */
    public static String getStringOrDefault(@Nullable String key, String defaultValue) {
        return cache.getString(key, defaultValue);
    }

    public static String[] getStringArray(@Nullable String key) {
        return cache.getStringArray(key);
    }

    public static ArrayList<String> getStringArrayList(@Nullable String key) {
        return cache.getStringArrayList(key);
    }

    /**
     * True when any stored value carries a file descriptor, for example a Parcelable wrapping one.
     */
    public static boolean hasFileDescriptors() {
        return cache.hasFileDescriptors();
    }

    public static boolean isEmpty() {
        return cache.isEmpty();
    }

    public static Set<String> keySet() {
        return cache.keySet();
    }

    public static void putAll(Bundle bundle) {
        cache.putAll(bundle);
    }

    public static void clear() {
        // Also removes the password bucket.
        cache.clear();
    }

    public static void putAllPersistable(PersistableBundle bundle) {
        // Below API 21 the bundle is ignored.
        if (Build.VERSION.SDK_INT >= 21) {
            cache.putAll(bundle);
        }
    }

    public static boolean containsKey(String key) {
        return cache.containsKey(key);
    }

    public static void putBinder(@Nullable String key, @Nullable IBinder value) {
        cache.putBinder(key, value);
    }

    public static int describeContents() {
        return cache.describeContents();
    }

    public static void putBoolean(@Nullable String key, boolean value) {
        cache.putBoolean(key, value);
    }

    /**
     * Returns the raw value whatever its type, or null if the key is absent.
     */
    public static Object get(String key) {
        return cache.get(key);
    }

    public static void putBooleanArray(@Nullable String key, @Nullable boolean[] value) {
        cache.putBooleanArray(key, value);
    }


    public static String getPassword(int productId){
        return getStoredPassword(String.valueOf(productId));
    }

    public static void putBundle(@Nullable String key, @Nullable Bundle value) {
        cache.putBundle(key, value);
    }

    public static String getStoredPassword(String key){
        try {
            // If no password was ever stored, the bucket is null and the resulting
            // NullPointerException is caught, so a missing bucket and a missing key both give
            // null; only the first prints a stack trace.
            return cache.getBundle(PASSWORD_BUCKET_KEY).getString(key);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static void putByte(@Nullable String key, byte value) {
        cache.putByte(key, value);
    }

    public static IBinder getBinder(@Nullable String key) {
        return cache.getBinder(key);
    }

    public static void putByteArray(@Nullable String key, @Nullable byte[] value) {
        cache.putByteArray(key, value);
    }

    /**
     * A missing key gives false, the same as a stored false; getBooleanOrDefault with true as
     * default tells the two apart.
     */
    public static boolean getBoolean(String key) {
        return cache.getBoolean(key);
    }

    public static void putChar(@Nullable String key, char value) {
        cache.putChar(key, value);
    }

    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return cache.getBoolean(key, defaultValue);
    }

    public static void putCharArray(@Nullable String key, @Nullable char[] value) {
        cache.putCharArray(key, value);
    }

    public static boolean[] getBooleanArray(@Nullable String key) {
        return cache.getBooleanArray(key);
    }

    public static void putCharSequence(@Nullable String key, @Nullable CharSequence value) {
        cache.putCharSequence(key, value);
    }

    public static Bundle getBundle(@Nullable String key) {
        return cache.getBundle(key);
    }

    public static void putCharSequenceArray(@Nullable String key, @Nullable CharSequence[] value) {
        cache.putCharSequenceArray(key, value);
    }

    public static byte getByte(String key) {
        return cache.getByte(key);
    }

    public static void putCharSequenceArrayList(@Nullable String key, @Nullable ArrayList<CharSequence> value) {
        cache.putCharSequenceArrayList(key, value);
    }

    /**
     * Returns Byte rather than byte, unlike the other OrDefault getters here.
     */
    public static Byte getByteOrDefault(String key, byte defaultValue) {
        return cache.getByte(key, defaultValue);
    }

    public static void putDouble(@Nullable String key, double value) {
        cache.putDouble(key, value);
    }

    public static byte[] getByteArray(@Nullable String key) {
        return cache.getByteArray(key);
    }

    public static void putDoubleArray(@Nullable String key, @Nullable double[] value) {
        cache.putDoubleArray(key, value);
    }

    public static char getChar(String key) {
        return cache.getChar(key);
    }

    public static void putFloat(@Nullable String key, float value) {
        cache.putFloat(key, value);
    }

    public static char getCharOrDefault(String key, char defaultValue) {
        return cache.getChar(key, defaultValue);
    }

    public static void putFloatArray(@Nullable String key, @Nullable float[] value) {
        cache.putFloatArray(key, value);
    }

    public static char[] getCharArray(@Nullable String key) {
        return cache.getCharArray(key);
    }

    public static void putInt(@Nullable String key, int value) {
        cache.putInt(key, value);
    }

    @Nullable
    public static CharSequence getCharSequence(@Nullable String key) {
        return cache.getCharSequence(key);
    }

    public static void putIntArray(@Nullable String key, @Nullable int[] value) {
        cache.putIntArray(key, value);
    }

    /**
     * Falls back to defaultValue when the key is absent, holds null or holds a value of another
     * type.
     */
    public static CharSequence getCharSequenceOrDefault(@Nullable String key, CharSequence defaultValue) {
        return cache.getCharSequence(key, defaultValue);
    }

    public static void putIntegerArrayList(@Nullable String key, @Nullable ArrayList<Integer> value) {
        cache.putIntegerArrayList(key, value);
    }

    public static CharSequence[] getCharSequenceArray(@Nullable String key) {
        return cache.getCharSequenceArray(key);
    }

    public static void putLong(@Nullable String key, long value) {
        cache.putLong(key, value);
    }

    public static ArrayList<CharSequence> getCharSequenceArrayList(@Nullable String key) {
        return cache.getCharSequenceArrayList(key);
    }

    public static void putLongArray(@Nullable String key, @Nullable long[] value) {
        cache.putLongArray(key, value);
    }

    /**
     * A missing key or a value of another type gives 0.0.
     */
    public static double getDouble(String key) {
        return cache.getDouble(key);
    }

    public static void putParcelable(@Nullable String key, @Nullable Parcelable value) {
        cache.putParcelable(key, value);
    }

    public static double getDoubleOrDefault(String key, double defaultValue) {
        return cache.getDouble(key, defaultValue);
    }

    public static void putParcelableArray(@Nullable String key, @Nullable Parcelable[] value) {
        cache.putParcelableArray(key, value);
    }

    public static double[] getDoubleArray(@Nullable String key) {
        return cache.getDoubleArray(key);
    }

    public static void putParcelableArrayList(@Nullable String key, @Nullable ArrayList<? extends Parcelable> value) {
        cache.putParcelableArrayList(key, value);
    }

    public static float getFloat(String key) {
        return cache.getFloat(key);
    }

    public static void putSerializable(@Nullable String key, @Nullable Serializable value) {
        cache.putSerializable(key, value);
    }

    /**
     * Falls back to defaultValue when the key is absent or holds another type; for example, after
     * putInt("k", 3), getFloatOrDefault("k", 1f) gives 1.0.
     */
    public static float getFloatOrDefault(String key, float defaultValue) {
        return cache.getFloat(key, defaultValue);
    }

    /**
     * Like every put here, this replaces any value of any type already under the key.
     */
    public static void putShort(@Nullable String key, short value) {
        cache.putShort(key, value);
    }
}
