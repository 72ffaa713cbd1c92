package rich;

import java.util.Collections;
import java.util.Map;

/** Response cache of the request layer: what is kept of a response. */
public interface Cache {
    class Entry {
        public byte[] data;
        public String etag;
        public long serverDate;
        public long ttl;
        public long softTtl;
        public Map<String, String> responseHeaders = Collections.emptyMap();
    }
}
