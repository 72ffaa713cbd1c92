/*
 * Download contract: set a default LISTENER, download an E item, update a T item, each with a
 * LISTENER, or cancel all.
 */
package com.calsalio.library.hfive;

public interface IHFiveDownSDK<T, E, LISTENER> {


    void setDownloadListener(LISTENER iH5DownListener);

    void download(E t, LISTENER iH5DownListener);

    void update(T t, LISTENER iH5DownListener);

    void cancelAll();
}
