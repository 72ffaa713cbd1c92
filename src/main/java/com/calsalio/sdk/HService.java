/*
 * Forwards registration and lookup unchanged to LibraryService, so a service registered through
 * either class is found through the other.
 */
package com.calsalio.sdk;

/**
 * 模块的服务查找（H系列模块使用），与 {@link LibraryService} 共用同一份登记。
 */
public class HService {

    public static void register(Class<?> clazz) {
        LibraryService.register(clazz);
    }

    public static void registerInstance(Object instance) {
        LibraryService.registerInstance(instance);
    }

    public static <T> T getService(Class<T> type) {
        return LibraryService.getService(type);
    }
}
