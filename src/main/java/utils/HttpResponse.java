package utils;

/**
 * Answer of an HttpUtil request: the body parsed into the requested type, or why it failed.
 */
public interface HttpResponse<T> {
    void onSuccess(T response);

    void onFailure(String message);
}
