/*
 * Forwards a successful response's text to the client's callback.
 */
package com.solberix.helpers;

import com.android.volley.Response;

public class ResponseListener implements Response.Listener<String> {

    private final AjaxClient client;

    public ResponseListener(AjaxClient client, StringBuilder url) {
        this.client = client;
    }

    @Override
    public void onResponse(String response) {
        // When no callback is set on the client, the response is dropped.
        if (client.callback != null) {
            client.callback.successCallback(response);
        }
    }
}
