package rich;

import java.util.HashSet;
import java.util.Set;

/** The requests in flight; a request leaves it when it finishes. */
public class RequestQueue {
    private final Set<Request2> current = new HashSet<>();

    public void finish(Request2 request) {
        synchronized (current) {
            current.remove(request);
        }
    }
}
