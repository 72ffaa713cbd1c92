/*
 * Base for requests whose body is a JSON string: it stores the body and a success listener,
 * encodes the body as UTF-8 bytes, and reports an application/json content type with that charset.
 * The deprecated post-body methods return the same bytes as getBody.
 */
package rich;

import android.util.Log;

import java.io.UnsupportedEncodingException;

public abstract class JsonRequest  extends Request{

    /** Charset for request. */
    private static final String PROTOCOL_CHARSET = "utf-8";

    /** Content type for request. */
    public static final String PROTOCOL_CONTENT_TYPE =
            String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    /**
     * Success listener kept beside the error listener held by Request; clearListener nulls both.
     */
    public Response.ResponseListener listener2;

    public final String requestBody;

    public JsonRequest(int method, String url, String requestBody, Response.ResponseListener listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener2 = listener;
        this.requestBody = requestBody;
    }


    @Override
    public String getPostBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body gives null bytes. Every Java platform must support UTF-8, so the catch
            // below only returns null after logging.
            return requestBody == null ? null : requestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            Log.wtf("Volley", RequestLog.buildMessage(
                    "Unsupported Encoding while trying to get the bytes of %s using %s",
                    requestBody, PROTOCOL_CHARSET));
            return null;
        }
    }

    @Override
    public void clearListener() {
        // super runs first to drop the error listener, then the success listener is dropped too.
        super.clearListener();
        listener2 = null;
    }
}
