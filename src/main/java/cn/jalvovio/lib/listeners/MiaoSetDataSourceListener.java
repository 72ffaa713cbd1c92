package cn.jalvovio.lib.listeners;

/**
 * Result of choosing the data source of a function.
 */
public interface MiaoSetDataSourceListener {
    void onSetDataSourceResult(int status);

    void onError(int code, String msg);
}
