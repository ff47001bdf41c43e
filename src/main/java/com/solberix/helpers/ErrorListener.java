/*
 * Logs a failed request with its URL and forwards the Volley error to the client's callback.
 */
package com.solberix.helpers;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ErrorListener implements Response.ErrorListener {

    private final AjaxClient client;
    private final StringBuilder url;

    public ErrorListener(AjaxClient client, StringBuilder url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The builder is read at log time, so the URL shown is its content when the error arrives.
        Log.e("AjaxClient", "Request failed: " + url, error);
        if (client.callback != null) {
            client.callback.failCallback(error);
        }
    }
}
