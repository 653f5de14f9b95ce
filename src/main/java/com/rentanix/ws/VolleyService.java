/*
 * Sends GET requests through one shared Volley queue without a cache and parses each body with
 * Gson into the requested class. Every outcome reaches one VolleyResponseListener call: the object
 * with status true, or null with status false and either the network error or a ParseError for
 * malformed JSON.
 */
package com.rentanix.ws;

import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.rentanix.ws.interfaces.VolleyResponseListener;

import java.util.Map;

public class VolleyService {
    private static final RequestQueue requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));

    static {
        // A queue built by hand does not dispatch until started; the static block starts it once,
        // when the class loads.
        requestQueue.start();
    }

    public static void GetMethod(final String url, final Class<?> mClass, final Map<String, String> headers,
                                 final VolleyResponseListener listener) {
        requestQueue.add(new StringRequest(url, new Response.Listener<String>() {
            public void onResponse(String response) {
                Object parsed;
                try {
                    // Gson returns null for an empty body without throwing, so status true can
                    // carry a null object.
                    parsed = new Gson().fromJson(response, mClass);
                } catch (JsonSyntaxException e) {
                    listener.onResponse(null, url, false, new ParseError(e));
                    return;
                }
                listener.onResponse(parsed, url, true, null);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                listener.onResponse(null, url, false, error);
            }
        }));
    }
}
