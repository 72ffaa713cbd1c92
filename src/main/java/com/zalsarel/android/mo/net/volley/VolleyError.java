package com.zalsarel.android.mo.net.volley;

/** A failed network request of the SDK's request layer. */
public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
