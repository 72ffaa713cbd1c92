/*
 * Keeps one process-wide, in-memory Bundle behind static methods, so any screen can put and read
 * typed values by string key without passing them along. Most methods forward straight to the same
 * Bundle call. The extra logic is a nested Bundle of passwords under one reserved key, and the
 * Size, SizeF and PersistableBundle calls, which do nothing or return null below Lollipop. Nothing
 * is written to disk: values last until they are removed, the store is cleared, or the process
 * ends.
 */
package com.dev.bind.ui.util;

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
     * Reserved key for the nested password Bundle; storing any other value under this key through
     * the generic putters replaces all saved passwords, and getPassword then returns null.
     */
    private static final String PASSWORD_KEY = "ap.password";
    /**
     * Static and final, so every caller in the process shares this one instance; it is created
     * when the class loads and is never replaced.
     */
    private static final Bundle store = new Bundle();

    public static float[] getFloatArray(@Nullable String key) {
        return store.getFloatArray(key);
    }

    public static void putShortArray(@Nullable String key, @Nullable short[] value) {
        store.putShortArray(key, value);
    }

    /**
     * Returns 0 when the key is missing or holds a non-int value; use getIntOrDefault to tell a
     * stored 0 from an absent one.
     */
    public static int getInt(String key) {
        return store.getInt(key);
    }

    /**
     * Below Lollipop (API 21) the value is silently not stored, and getSize returns null.
     */
    public static void putSize(@Nullable String key, @Nullable Size value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            store.putSize(key, value);
        }
    }

    /**
     * Gives defaultValue only when the key is absent or holds a non-int; a stored 0 comes back as
     * 0.
     */
    public static int getIntOrDefault(String key, int defaultValue) {
        return store.getInt(key, defaultValue);
    }

    public static void putSizeF(@Nullable String key, @Nullable SizeF value) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            store.putSizeF(key, value);
        }
    }

    public static int[] getIntArray(@Nullable String key) {
        return store.getIntArray(key);
    }

    public static void putSparseParcelableArray(@Nullable String key, @Nullable SparseArray<? extends Parcelable> value) {
        store.putSparseParcelableArray(key, value);
    }

    public static ArrayList<Integer> getIntegerArrayList(@Nullable String key) {
        return store.getIntegerArrayList(key);
    }

    public static void putString(@Nullable String key, @Nullable String value) {
        store.putString(key, value);
    }

    public static long getLong(String key) {
        return store.getLong(key);
    }

    public static void putStringArray(@Nullable String key, @Nullable String[] value) {
        store.putStringArray(key, value);
    }

    public static long getLongOrDefault(String key, long defaultValue) {
        return store.getLong(key, defaultValue);
    }

    public static void putStringArrayList(@Nullable String key, @Nullable ArrayList<String> value) {
        store.putStringArrayList(key, value);
    }

    public static long[] getLongArray(@Nullable String key) {
        return store.getLongArray(key);
    }

    /**
     * Fills the store from a Parcel, which must be positioned at data produced by writeToParcel.
     */
    public static void readFromParcel(Parcel parcel) {
        store.readFromParcel(parcel);
    }

    /**
     * The element type T is not checked here; a mismatch surfaces as a ClassCastException where
     * the caller assigns the result.
     */
    public static <T extends Parcelable> T getParcelable(@Nullable String key) {
        return store.getParcelable(key);
    }

    public static void remove(String key) {
        store.remove(key);
    }

    public static Parcelable[] getParcelableArray(@Nullable String key) {
        return store.getParcelableArray(key);
    }

    /**
     * The int key becomes its decimal string, so putPasswordByKey(190, p) and putPassword("190",
     * p) write the same entry.
     */
    public static void putPasswordByKey(int key,String password) {
        putPassword(String.valueOf(key), password);
    }

    public static <T extends Parcelable> ArrayList<T> getParcelableArrayList(@Nullable String key) {
        return store.getParcelableArrayList(key);
    }

    /**
     * Passwords sit apart from top-level keys, so a password key such as "190" never collides with
     * a putString key of the same name.
     */
    public static void putPassword(String key,String password) {
        // Reuses the nested Bundle when one exists, so passwords saved earlier under other keys
        // are kept; only the first call creates it.
        Bundle bundle = store.getBundle(PASSWORD_KEY);
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(key,password);
        // Required on the first call, when the nested Bundle is new and not yet in the store.
        store.putBundle(PASSWORD_KEY,bundle);
    }

    public static Serializable getSerializable(@Nullable String key) {
        return store.getSerializable(key);
    }

    /**
     * Counts top-level keys only, so all saved passwords together count as one entry under the
     * reserved key.
     */
    public static int size() {
        return store.size();
    }

    public static short getShort(String key) {
        return store.getShort(key);
    }

    /**
     * Writes the whole store, passwords included, to the parcel for readFromParcel to restore.
     */
    public static void writeToParcel(Parcel parcel, int flags) {
        store.writeToParcel(parcel, flags);

    }

    public static short getShortOrDefault(String key, short defaultValue) {
        return store.getShort(key, defaultValue);
    }

    public static short[] getShortArray(@Nullable String key) {
        return store.getShortArray(key);
    }

    /**
     * Returns null below Lollipop whatever was passed to putSize, since nothing was stored there.
     */
    public static Size getSize(@Nullable String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return store.getSize(key);
        }
        return null;
    }

    public static SizeF getSizeF(@Nullable String key) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return store.getSizeF(key);
        }
        return null;
    }

    /**
     * Returns null when the key is absent; T is unchecked, as in getParcelable.
     */
    public static <T extends Parcelable> SparseArray<T> getSparseParcelableArray(@Nullable String key) {
        return store.getSparseParcelableArray(key);
    }

    public static String getString(@Nullable String key) {
        return store.getString(key);
    }

    /**
     * Gives defaultValue whenever the plain lookup would be null: the key is absent, its value is
     * null, or the value is not a String.
     */
    public static String getStringOrDefault(@Nullable String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    public static String[] getStringArray(@Nullable String key) {
        return store.getStringArray(key);
    }

    public static ArrayList<String> getStringArrayList(@Nullable String key) {
        return store.getStringArrayList(key);
    }

    public static boolean hasFileDescriptors() {
        return store.hasFileDescriptors();
    }

    public static boolean isEmpty() {
        return store.isEmpty();
    }

    public static Set<String> keySet() {
        return store.keySet();
    }

    public static void putAll(Bundle bundle) {
        store.putAll(bundle);
    }

    /**
     * Also drops every saved password, since they live in the same store.
     */
    public static void clear() {
        store.clear();
    }

    /**
     * Below Lollipop the values are not copied in at all.
     */
    public static void putAll(PersistableBundle persistableBundle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            store.putAll(persistableBundle);
        }
    }

    /**
     * Also true for a key stored with a null value, such as after putString(k, null).
     */
    public static boolean containsKey(String key) {
        return store.containsKey(key);
    }

    public static void putBinder(@Nullable String key, @Nullable IBinder value) {
        store.putBinder(key, value);
    }

    /**
     * Forwards the Bundle's Parcelable flags, which report whether the store holds file
     * descriptors.
     */
    public static int describeContents() {
        return store.describeContents();
    }

    public static void putBoolean(@Nullable String key, boolean value) {
        store.putBoolean(key, value);
    }

    /**
     * Returns the raw value with no type check, or null when the key is absent.
     */
    public static Object get(String key) {
        return store.get(key);
    }

    public static void putBooleanArray(@Nullable String key, @Nullable boolean[] value) {
        store.putBooleanArray(key, value);
    }

    /**
     * Looks up the entry written by putPasswordByKey with the same int; e.g. after
     * putPasswordByKey(190, "x") this returns "x".
     */
    public static String getPasswordByKey(int key) {
        return getPassword(String.valueOf(key));
    }

    public static void putBundle(@Nullable String key, @Nullable Bundle value) {
        store.putBundle(key, value);
    }

    public static String getPassword(String key) {
        try {
            // Throws NullPointerException when no password was ever stored, because the nested
            // Bundle is then null; the catch turns that into a null result.
            return store.getBundle(PASSWORD_KEY).getString(key);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void putByte(@Nullable String key, byte value) {
        store.putByte(key, value);
    }

    public static IBinder getBinder(@Nullable String key) {
        return store.getBinder(key);
    }

    public static void putByteArray(@Nullable String key, @Nullable byte[] value) {
        store.putByteArray(key, value);
    }

    /**
     * Returns false both for a stored false and for a missing key.
     */
    public static boolean getBoolean(String key) {
        return store.getBoolean(key);
    }

    public static void putChar(@Nullable String key, char value) {
        store.putChar(key, value);
    }

    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    public static void putCharArray(@Nullable String key, @Nullable char[] value) {
        store.putCharArray(key, value);
    }

    public static boolean[] getBooleanArray(@Nullable String key) {
        return store.getBooleanArray( key);
    }

    public static void putCharSequence(@Nullable String key, @Nullable CharSequence value) {
        store.putCharSequence(key, value);
    }

    public static Bundle getBundle(@Nullable String key) {
        return store.getBundle(key);
    }

    public static void putCharSequenceArray(@Nullable String key, @Nullable CharSequence[] value) {
        store.putCharSequenceArray(key, value);
    }

    public static byte getByte(String key) {
        return store.getByte(key);
    }

    public static void putCharSequenceArrayList(@Nullable String key, @Nullable ArrayList<CharSequence> value) {
        store.putCharSequenceArrayList(key, value);
    }

    /**
     * Returns a boxed Byte, as the Bundle call does, holding defaultValue when the key is missing
     * or not a byte.
     */
    public static Byte getByteOrDefault(String key, byte defaultValue) {
        return store.getByte(key, defaultValue);
    }

    public static void putDouble(@Nullable String key, double value) {
        store.putDouble(key, value);
    }

    public static byte[] getByteArray(@Nullable String key) {
        return store.getByteArray(key);
    }

    public static void putDoubleArray(@Nullable String key, @Nullable double[] value) {
        store.putDoubleArray(key, value);
    }

    public static char getChar(String key) {
        return store.getChar(key);
    }

    public static void putFloat(@Nullable String key, float value) {
        store.putFloat(key, value);
    }

    /**
     * Returns defaultValue when the key is missing or holds something other than a char.
     */
    public static char getCharOrDefault(String key, char defaultValue) {
        return store.getChar(key, defaultValue);
    }

    public static void putFloatArray(@Nullable String key, @Nullable float[] value) {
        store.putFloatArray(key, value);
    }

    public static char[] getCharArray(@Nullable String key) {
        return store.getCharArray(key);
    }

    public static void putInt(@Nullable String key, int value) {
        store.putInt(key, value);
    }

    @Nullable
    public static CharSequence getCharSequence(@Nullable String key) {
        return store.getCharSequence(key);
    }

    public static void putIntArray(@Nullable String key, @Nullable int[] value) {
        store.putIntArray(key, value);
    }

    /**
     * As with getStringOrDefault, a stored null also yields defaultValue.
     */
    public static CharSequence getCharSequenceOrDefault(@Nullable String key, CharSequence defaultValue) {
        return store.getCharSequence(key, defaultValue);
    }

    public static void putIntegerArrayList(@Nullable String key, @Nullable ArrayList<Integer> value) {
        store.putIntegerArrayList(key, value);
    }

    public static CharSequence[] getCharSequenceArray(@Nullable String key) {
        return store.getCharSequenceArray(key);
    }

    public static void putLong(@Nullable String key, long value) {
        store.putLong(key, value);
    }

    public static ArrayList<CharSequence> getCharSequenceArrayList(@Nullable String key) {
        return store.getCharSequenceArrayList(key);
    }

    public static void putLongArray(@Nullable String key, @Nullable long[] value) {
        store.putLongArray(key, value);
    }

    public static double getDouble(String key) {
        return store.getDouble(key);
    }

    public static void putParcelable(@Nullable String key, @Nullable Parcelable value) {
        store.putParcelable(key, value);
    }

    public static double getDoubleOrDefault(String key, double defaultValue) {
        return store.getDouble(key, defaultValue);
    }

    public static void putParcelableArray(@Nullable String key, @Nullable Parcelable[] value) {
        store.putParcelableArray(key, value);
    }

    public static double[] getDoubleArray(@Nullable String key) {
        return store.getDoubleArray(key);
    }

    public static void putParcelableArrayList(@Nullable String key, @Nullable ArrayList<? extends Parcelable> value) {
        store.putParcelableArrayList(key, value);
    }

    public static float getFloat(String key) {
        return store.getFloat(key);
    }

    public static void putSerializable(@Nullable String key, @Nullable Serializable value) {
        store.putSerializable(key, value);
    }

    public static float getFloatOrDefault(String key, float defaultValue) {
        return store.getFloat(key, defaultValue);
    }

    /**
     * As with every putter, a later put under the same key replaces the earlier value even when
     * the types differ.
     */
    public static void putShort(@Nullable String key, short value) {
        store.putShort(key, value);
    }
}
