package com.galdarix.uhome.usdk.bind;

/**
 * What every bind needs: the brand and cloud address the device is bound under, and how long the
 * bind may take (seconds) before it fails with a timeout.
 */
public class BaseBindInfo {
    public static final int DEFAULT_TIMEOUT = 90;
    private final String brand;
    private final String baseUrl;
    private int timeout = DEFAULT_TIMEOUT;

    protected BaseBindInfo(String brand, String baseUrl) {
        this.brand = brand;
        this.baseUrl = baseUrl;
    }

    public String getBrand() {
        return brand;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getTimeout() {
        return timeout;
    }

    void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @SuppressWarnings("unchecked")
    public abstract static class BaseBuilder<T extends BaseBuilder<T>> {
        String brand;
        String baseUrl;
        int timeout = DEFAULT_TIMEOUT;

        protected BaseBuilder() {
        }

        /** Starts from the brand, base URL and timeout of an existing info. */
        protected BaseBuilder(BaseBindInfo info) {
            brand = info.brand;
            baseUrl = info.baseUrl;
            timeout = info.timeout;
        }

        public T setBrand(String brand) {
            this.brand = brand;
            return (T) this;
        }

        public T setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return (T) this;
        }

        /** Seconds the bind may take; values below 10 are taken as 10. */
        public T setTimeout(int timeout) {
            this.timeout = Math.max(10, timeout);
            return (T) this;
        }
    }
}
