/*
 * Every accessor reaches the same "config" file through sp(), by way of the application context,
 * so any Context may be passed. Writes use apply: the in-memory values change at once and the disk
 * write happens in the background, with no success result. Lists are kept as one serialized
 * string: getList deserializes it, and addToList reads it, appends and writes the whole list back.
 */
package cn.zalvito.shop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SharedPreferences ("config"). Missing values: getString null, getInt 0,
 * getLong -1 (never stored), getFlag false.
 */
public final class SpUtils {

    private static final String FILE_NAME = "config";

    private SpUtils() {
    }

    private static SharedPreferences sp(Context context) {
        // Going through the application context means an activity and the application read the
        // same file.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    /**
     * Same as getString.
     */
    public static String get(Context context, String key) {
        return getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        // -1 is the default, so a stored -1 cannot be told apart from a missing key.
        return sp(context).getLong(key, -1L);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    /**
     * A boolean switch that is off until set.
     */
    public static boolean getFlag(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Stores a String, Integer, Long or Boolean under its own type; anything else as its text.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // A Float is also stored as its own type. Reading a key with a getter of another type,
        // such as getInt on a Long, throws ClassCastException.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value goes to putString as null, which SharedPreferences treats as removing
            // the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }

    /**
     * A list saved with addToList (Java-serialised); empty when nothing is stored.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(Context context, String key) {
        String stored = getString(context, key);
        if (StringUtils.isBlank(stored)) {
            return new ArrayList<>();
        }
        Object list = CommonUtils.deserialize(stored);
        // Anything that is not a List after deserializing yields an empty list.
        if (list instanceof List) {
            // The cast is unchecked, so a wrong element type surfaces only when an element is
            // used.
            return (List<T>) list;
        }
        return new ArrayList<>();
    }

    /**
     * Appends one Serializable item to the list stored under the key.
     */
    public static void addToList(Context context, String key, Object item) {
        // Copying into a new ArrayList guarantees a list that add can grow, whatever type getList
        // returned.
        ArrayList<Object> list = new ArrayList<>(SpUtils.<Object>getList(context, key));
        list.add(item);
        // The whole list is serialized again on each append, so the cost grows with the list's
        // length.
        putString(context, key, CommonUtils.serialize(list));
    }
}
