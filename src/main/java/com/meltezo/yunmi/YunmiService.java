package com.meltezo.yunmi;

/**
 * Service type that the device control layer looks up through LibraryService; the BLE side of
 * the vendor registers under it. Callers only look it up.
 */
public interface YunmiService {
}
