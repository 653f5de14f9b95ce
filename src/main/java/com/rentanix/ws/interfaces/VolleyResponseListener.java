/*
 * Receives VolleyService results: the parsed object with status true, otherwise null plus an
 * error.
 */
package com.rentanix.ws.interfaces;

import com.android.volley.VolleyError;

public interface VolleyResponseListener {
    void onResponse(Object response, String url, boolean status, VolleyError error);
}
