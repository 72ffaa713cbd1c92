/*
 * Delivers a version check result, or on error the current version code and version name.
 */
package com.calsalio.library.version;

public interface VersionListener<T> {
    void onVersionResult(T t);
    void onError(int currentCode, String currentVersion);
}
