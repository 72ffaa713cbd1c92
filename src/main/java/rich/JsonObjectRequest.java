/*
 * Sends an optional JSON object as the request body and parses the reply body into a JSONObject.
 * Failures to decode or parse become a Response carrying a ParseError rather than an exception.
 */
package rich;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends JsonRequest {

    public JsonObjectRequest(String url, JSONObject jsonRequest,
                             Response.ResponseListener listener, Response.ErrorListener errorListener) {
        // A null body selects method code 0 and a null body string; any object selects method code
        // 1 with its toString text as the body.
        super(jsonRequest == null ? 0 : 1, url,
                (jsonRequest == null) ? null : jsonRequest.toString(), listener,
                errorListener);
    }

    @Override
    public Response parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from HeaderParser with "utf-8" passed as its default argument.
            String jsonString =
                    new String(response.data,
                            HeaderParser.parseCharset(response.headers, "utf-8"));
            // Cache metadata is parsed from the same response and kept beside the parsed object.
            return new Response(new JSONObject(jsonString),
                    HeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return new Response(new ParseError(e));
        } catch (JSONException je) {
            return new Response(new ParseError(je));
        }
    }
}
