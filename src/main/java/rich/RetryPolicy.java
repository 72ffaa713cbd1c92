/*
 * Holds a request's timeout, retry limit and backoff multiplier; only the timeout can change after
 * construction.
 */
package rich;

/** Timeout and retries of a request. */
public class RetryPolicy {
    public int currentTimeoutMs;
    public final int maxNumRetries;
    public final float backoffMultiplier;

    public RetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }
}
