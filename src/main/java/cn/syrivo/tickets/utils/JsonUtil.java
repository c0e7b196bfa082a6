package cn.syrivo.tickets.utils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts beans to org.json objects and back, through Gson (field names are the JSON keys).
 */
public class JsonUtil {

    private static final Gson mGson = new Gson();

    /**
     * 对象转JSONObject（null字段不输出）
     */
    public static JSONObject objectToJsonObject(Object object) {
        try {
            // A bean that serializes to something other than an object, such as a list or a
            // string, fails here with IllegalArgumentException.
            return new JSONObject(mGson.toJson(object));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a JSON object: " + object, e);
        }
    }

    /**
     * JSONObject转对象，json为null时返回null
     */
    public static <T> T jsonToBean(JSONObject json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        // Round-trips through text. Unknown keys are ignored, and missing keys leave the field
        // defaults.
        return mGson.fromJson(json.toString(), cls);
    }
}
