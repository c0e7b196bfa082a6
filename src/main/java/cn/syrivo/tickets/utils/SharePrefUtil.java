/*
 * Static wrappers over private SharedPreferences files, opened by name on every call, with typed
 * get/put pairs and an object save/get pair. Writes go through apply, which updates the in-memory
 * values at once and saves to disk asynchronously. save stores an object as Gson JSON under the
 * key and its class name under the key plus a suffix, and get needs both entries to rebuild it.
 */
package cn.syrivo.tickets.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreferences access by file name and key. Whole objects are stored as JSON together with
 * their class name, so get() can rebuild them.
 */
public class SharePrefUtil {

    /**
     * Example: key "user" keeps its JSON under "user" and its class name under "user__class".
     */
    private static final String CLASS_SUFFIX = "__class";

    private static final Gson mGson = new Gson();

    private static SharedPreferences sp(String fileName, Context context) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String getString(String fileName, String key, String defValue, Context context) {
        return sp(fileName, context).getString(key, defValue);
    }

    public static void putString(String fileName, String key, String value, Context context) {
        sp(fileName, context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String fileName, String key, boolean defValue, Context context) {
        return sp(fileName, context).getBoolean(key, defValue);
    }

    public static void putBoolean(String fileName, String key, boolean value, Context context) {
        sp(fileName, context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String fileName, String key, int defValue, Context context) {
        return sp(fileName, context).getInt(key, defValue);
    }

    public static void putInt(String fileName, String key, int value, Context context) {
        sp(fileName, context).edit().putInt(key, value).apply();
    }

    /**
     * 保存对象（null则删除）
     */
    public static void save(String fileName, String key, Object object, Context context) {
        SharedPreferences.Editor editor = sp(fileName, context).edit();
        if (object == null) {
            // Both entries are removed together, so get never finds JSON without its class name.
            editor.remove(key).remove(key + CLASS_SUFFIX);
        } else {
            editor.putString(key, mGson.toJson(object))
                    .putString(key + CLASS_SUFFIX, object.getClass().getName());
        }
        editor.apply();
    }

    /**
     * 读取save保存的对象，没有时返回null
     */
    public static Object get(String fileName, String key, Context context) {
        SharedPreferences sp = sp(fileName, context);
        String json = sp.getString(key, null);
        String className = sp.getString(key + CLASS_SUFFIX, null);
        if (json == null || className == null) {
            return null;
        }
        try {
            // Returns null if the stored class can no longer be loaded. The caller must cast the
            // result to the type that was saved.
            return mGson.fromJson(json, Class.forName(className));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
