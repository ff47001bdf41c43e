/*
 * Builds form-parameter HTTP requests and sends them through one Volley RequestQueue that every
 * instance shares. Callers add parameters, may change the HTTP method or turn off the "callback"
 * parameter, and then call execute. execute checks connectivity, adds fixed session and platform
 * parameters and a timestamp query argument, and queues an AjaxStringRequest whose listeners
 * receive this client and the URL. Without connectivity, or if building the request throws, the
 * optional callback's no-internet or fail method is called instead.
 */
package com.solberix.helpers;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.solberix.callbacks.VolleyAjaxCallbacks;
import com.solberix.utils.NetworkUtils;
import com.solberix.utils.SessionData;

import java.util.HashMap;

public class AjaxClient {

    VolleyAjaxCallbacks callback;
    /**
     * Holds the request parameters as strings; the addParam overloads store a null value as an
     * empty string.
     */
    HashMap params = new HashMap();
    private String baseUrl;
    /**
     * Static, so the constructors' assignments all point at the one queue created by the first
     * call to getRequestQueue.
     */
    private static RequestQueue requestQueue;
    private int requestMethod = Request.Method.POST;
    private boolean callbackEnabled = true;

    public AjaxClient(Context context, String urlToGo, VolleyAjaxCallbacks callback) {
        this.callback = callback;
        this.requestQueue = getRequestQueue(context);
        this.baseUrl = urlToGo;
    }

    public AjaxClient(Context context, String urlToGo) {
        this.requestQueue = getRequestQueue(context);
        this.baseUrl = urlToGo;
    }

    /**
     * Creates the queue only on the first call; the context passed in later calls is ignored.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public void addParam(String key, String value) {
        if (value == null) {
            params.put(key, "");
        } else {
            params.put(key, value);
        }
    }

    public void addParam(String key, Integer value) {
        if (value == null) {
            params.put(key, "");
        } else {
            params.put(key, String.valueOf(value));
        }
    }

    public void addParam(String key, Long value) {
        if (value == null) {
            params.put(key, "");
        } else {
            params.put(key, String.valueOf(value));
        }
    }

    public void execute() {
        try {
            if (NetworkUtils.isInternetAvailable()) {

                // Any URL beginning with "https" turns on SSL support before the request is built.
                if (baseUrl.startsWith("https")) {
                    NetworkUtils.enableSslSupport();
                }

                /* Setting base data, callback function and other required parameters */
                params.put("basedata", SessionData.getInstance().getBaseData());
                params.put("callbackfn", "mobileapp");
                params.put("v2", "1");
                params.put("v3", "1");
                params.put("platform", "a");
                params.put("cc_sdk", "1");

                if (callbackEnabled) {
                    params.put("callback", "jqcc17108543446448165930_" + System.currentTimeMillis());
                }
                // The separator depends on whether a query string already exists: "x.php?a=1"
                // becomes "x.php?a=1&t=<millis>", while "x.php" becomes "x.php?t=<millis>".
                StringBuilder url = new StringBuilder(baseUrl);
                if (baseUrl.contains("?")) {
                    url.append("&t=" + System.currentTimeMillis());
                } else {
                    url.append("?t=" + System.currentTimeMillis());
                }

                StringRequest request = new AjaxStringRequest(this, requestMethod, url.toString(), new ResponseListener(this, url), new ErrorListener(this, url));
                // Arguments are an initial timeout of 0 ms, zero retries and a backoff multiplier
                // of 1.0.
                request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 1.0f));
                requestQueue.add(request);
            } else {
                // Parameters are dropped when there is no connection, so the next execute starts
                // from an empty map.
                params.clear();
                if (callback != null) {
                    callback.noInternetCallback();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.failCallback(new VolleyError(e));
            }
        }
    }

    public void setCallbackEnabled(Boolean enabled) {
        this.callbackEnabled = enabled;
    }

    public void setRequestMethod(int requestMethod) {
        this.requestMethod = requestMethod;
    }
}
