/*
 * A Volley string request whose form parameters come from the owning AjaxClient.
 */
package com.solberix.helpers;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Sends the client's params as the form body.
 */
public class AjaxStringRequest extends StringRequest {

    private final AjaxClient client;

    public AjaxStringRequest(AjaxClient client, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.client = client;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Map<String, String> getParams() {
        // Volley calls this when it builds the form body, so params put on the client before the
        // request is sent are included.
        return client.params;
    }
}
