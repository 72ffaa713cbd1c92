package rich;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

/**
 * Data and headers of a network response.
 */
public class NetworkResponse implements Serializable {
    /**
     * Creates a new network response.
     * @param statusCode the HTTP status code
     * @param data Response body
     * @param headers Headers returned with this response
     * @param notModified Whether the response was reported as not modified
     * @param networkTimeMs Round-trip network time to receive network response
     */
    public NetworkResponse(int statusCode, byte[] data, Map headers,
                           boolean notModified, long networkTimeMs) {
        this.statusCode = statusCode;
        // The array is stored as given, not copied, so later changes by the caller show through.
        this.data = data;
        this.headers = headers;
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
    }

    /** The HTTP status code. */
    public final int statusCode;

    /** Raw data from this response. */
    public final byte[] data;

    /** Response headers. */
    public final Map headers;

    /** Whether the response was reported as not modified. */
    public final boolean notModified;

    /** Network roundtrip time in milliseconds. */
    public final long networkTimeMs;

    /**
     * Prints every body byte as a number, so the output grows with the body size.
     */
    @Override
    public String toString() {
        return "NetworkResponse{" +
                "statusCode=" + statusCode +
                ", data=" + Arrays.toString(data) +
                ", headers=" + headers +
                ", notModified=" + notModified +
                ", networkTimeMs=" + networkTimeMs +
                '}';
    }
}
