/*
 * Receives a request's outcome: the response text, a Volley error, or no connection.
 */
package com.solberix.callbacks;

import com.android.volley.VolleyError;

public interface VolleyAjaxCallbacks {

    void successCallback(String response);

    void failCallback(VolleyError error);

    void noInternetCallback();
}
