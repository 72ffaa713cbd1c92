package rich;

/**
 * Encapsulates a parsed response for delivery.
 */
public class Response {

    /**
     * Callback interface for delivering parsed responses.
     */
    public interface ResponseListener {
        /** Called when a response is received. */
        void onResponse(Object response);
    }

    /**
     * Callback interface for delivering error responses.
     */
    public interface ErrorListener {
        /**
         * Called when an error has occurred.
         */
        void onErrorResponse(RequestError error);
    }

    /** Parsed response, or null in the case of error. */
    public final Object result;

    /** Cache metadata for this response, or null in the case of error. */
    public final Cache.Entry cacheEntry;

    /** Error information, or null on success. */
    public final RequestError error;

    public boolean intermediate = false;

    /**
     * Success form: error stays null, so callers can test error to tell the two forms apart.
     */
    public Response(Object result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    /**
     * Failure form: result and cacheEntry are both null.
     */
    public Response(RequestError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
