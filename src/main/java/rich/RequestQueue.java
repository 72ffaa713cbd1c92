package rich;

import java.util.HashSet;
import java.util.Set;

/** The requests in flight; a request leaves it when it finishes. */
public class RequestQueue {
    private final Set<Request> current = new HashSet<>();

    public void finish(Request request) {
        synchronized (current) {
            current.remove(request);
        }
    }
}
