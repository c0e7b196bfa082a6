/*
 * Holds one Volley request queue in a lazily created singleton, and init must fill that queue
 * before the first request. Each of the three request overloads builds a POST and passes it to
 * add, which turns off caching and retries and applies the timeout before queueing. JSON bodies go
 * through Volley's JsonObjectRequest. Form and multipart bodies go through the nested PostRequest,
 * which writes its own body and parses the reply into a JSONObject. Both kinds end at the caller's
 * BaseCallBack, and every failure comes through the one shared errorListener.
 */
package cn.syrivo.ticketsdk.service;

import android.app.Application;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.syrivo.ticketsdk.callback.BaseCallBack;

/**
 * All server calls go through here as POSTs on one Volley queue. The reply must be a JSON object;
 * it reaches onSuccess on the main thread, and any network, HTTP or parse failure reaches
 * onFail(HttpCode.INTERNET_ERROR, message).
 */
public class VolleyManager {

    /**
     * 超时时间，不重试（POST重发可能重复下单）
     */
    private static final int TIMEOUT_MS = 15 * 1000;

    /**
     * Created on the first getInstance call and never replaced.
     */
    private static VolleyManager mInstance;

    private RequestQueue mRequestQueue;

    /**
     * Synchronized so two threads making the first call cannot create two instances.
     */
    public static synchronized VolleyManager getInstance() {
        if (mInstance == null) {
            mInstance = new VolleyManager();
        }
        return mInstance;
    }

    /**
     * 创建请求队列，须在任何请求之前调用
     */
    public void init(Application application) {
        // Until this runs, mRequestQueue is null and add throws NullPointerException; a second
        // call replaces the queue, and requests already added stay in the old one.
        mRequestQueue = Volley.newRequestQueue(application);
    }

    /**
     * POST，JSON请求体（body为null时不带请求体）
     */
    public void request(String url, JSONObject body, final BaseCallBack callBack) {
        // JsonObjectRequest parses the reply itself, so a reply that is not a JSON object becomes
        // a ParseError and reaches onFail.
        add(new JsonObjectRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                callBack.onSuccess(response);
            }
        }, errorListener(callBack)));
    }

    /**
     * POST，表单参数(application/x-www-form-urlencoded)
     */
    public void request(String url, Map<String, String> params, BaseCallBack callBack) {
        // A null file list makes PostRequest fall back to Volley's own form encoding of getParams.
        add(new PostRequest(url, params, null, null, callBack));
    }

    /**
     * POST，multipart/form-data：每个文件一个名为fileName的文件块，每个参数一个文本块
     */
    public void request(String url, String fileName, List<File> files, Map<String, String> params,
                        BaseCallBack callBack) {
        // Any non-null list switches to multipart, even an empty one, which then sends only the
        // text parts and the closing boundary.
        add(new PostRequest(url, params, fileName, files, callBack));
    }

    private void add(Request<?> request) {
        request.setShouldCache(false);
        // maxRetries 0 with multiplier 1: a single attempt whose timeout is 15000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        mRequestQueue.add(request);
    }

    private static Response.ErrorListener errorListener(final BaseCallBack callBack) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Falls back to the HTTP status, as in "HTTP 500", or, when there is no response
                // at all, to the error's class name, such as TimeoutError.
                String msg = error.getMessage();
                if (msg == null) {
                    msg = error.networkResponse != null
                            ? "HTTP " + error.networkResponse.statusCode : error.getClass().getSimpleName();
                }
                callBack.onFail(HttpCode.INTERNET_ERROR, msg);
            }
        };
    }

    /**
     * 表单或multipart的POST，回复解析为JSONObject
     */
    private static class PostRequest extends Request<JSONObject> {

        /**
         * getBodyContentType and getBody both read this one constant, so the boundary announced in
         * the header is the one written in the body.
         */
        private static final String BOUNDARY = "----TicketSdkFormBoundary7MA4YWxkTrZu0gW";
        private static final String LINE_END = "\r\n";

        /**
         * Holds a copy of the params with no null values, so the form body and the multipart body
         * read the same strings; a null map leaves it empty.
         */
        private final Map<String, String> mParams = new HashMap<>();
        private final String mFileName;
        private final List<File> mFiles;
        private final BaseCallBack mCallBack;

        PostRequest(String url, Map<String, String> params, String fileName, List<File> files,
                    BaseCallBack callBack) {
            // Uses the same errorListener as JSON requests, so network, timeout and parse errors
            // reach onFail the same way.
            super(Method.POST, url, errorListener(callBack));
            // 参数值为null时按空字符串发送
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    mParams.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            mFileName = fileName;
            mFiles = files;
            mCallBack = callBack;
        }

        @Override
        protected Map<String, String> getParams() {
            return mParams;
        }

        @Override
        public String getBodyContentType() {
            // Without files, Volley's default form content type and its encoding of getParams are
            // used.
            if (mFiles == null) {
                return super.getBodyContentType();
            }
            return "multipart/form-data; boundary=" + BOUNDARY;
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (mFiles == null) {
                return super.getBody();
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    // Each text field becomes its own part with an explicit UTF-8 text type, in
                    // HashMap order, which is not fixed.
                    write(out, "--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
                            + "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
                            + entry.getValue() + LINE_END);
                }
                for (File file : mFiles) {
                    // MIME type is guessed from the file extension, for example image/jpeg for
                    // photo.jpg; an unknown extension falls back to application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    write(out, "--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + mFileName
                            + "\"; filename=\"" + file.getName() + "\"" + LINE_END
                            + "Content-Type: " + (type == null ? "application/octet-stream" : type)
                            + LINE_END + LINE_END);
                    // Every file is copied into the in-memory buffer, so the whole body, files
                    // included, is built in memory before sending.
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        // finally closes the file even when a read fails.
                        in.close();
                    }
                    // CRLF ends the file's bytes before the next boundary line.
                    write(out, LINE_END);
                }
                // The closing boundary carries the trailing -- that ends the multipart body.
                write(out, "--" + BOUNDARY + "--" + LINE_END);
                return out.toByteArray();
            } catch (IOException e) {
                // Volley reports an exception thrown here to the error listener
                throw new IllegalStateException("cannot read upload file", e);
            }
        }

        private static void write(ByteArrayOutputStream out, String text) throws IOException {
            // Headers, field names, file names and values are all written as UTF-8 bytes.
            out.write(text.getBytes("UTF-8"));
        }

        @Override
        protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the Content-Type header and defaults to utf-8 when the
                // header names none.
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                // Any reply that is not a JSON object, a JSON array included, becomes a ParseError
                // and so reaches onFail.
                return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException | JSONException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(JSONObject response) {
            // Volley calls this only after a successful parse; errors go to the listener passed to
            // super.
            mCallBack.onSuccess(response);
        }
    }
}
