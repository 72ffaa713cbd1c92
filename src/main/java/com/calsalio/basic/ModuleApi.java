package com.calsalio.basic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 控制模块API
 *
 */
public class ModuleApi {

    /**
     * A raw, unsynchronised map from key to Class. Entries stay until unregistered or cleared.
     */
    private static HashMap serviceMap = new HashMap();

    /**
     * 首先注册该模块
     * @param service
     */
    public static void registerService( Class service) {
        if(service!=null){
            // Anonymous and local classes have a null canonical name, so they all share the null
            // key and replace each other.
            serviceMap.put(service.getCanonicalName(),service);
        }
    }

    /**
     *
     * @param key 作为唯一的索引标志，一般使用 {@link Class#getCanonicalName()}
     * @param service  需要注册的Class对象
     */
    public static void registerService(Object key,Class service){
        if(service!=null){
            serviceMap.put(key,service);
        }
    }

    /**
     * 移除已注册
     * @param key
     */
    public static void unregisterService(Object key) {
        if(key!=null){
            serviceMap.remove(key);
        }
    }

    /**
     * 根据Class的规范名获取已注册的Class
     * @param service 索取的接口的Class
     * @return 已注册的Class对象
     */
    public static <T> Class<? extends T> getService(Class<T> service) {
        return (Class<? extends T>) serviceMap.get(service.getCanonicalName());
    }

    /**
     *
     * @param key 根据唯一的键值key来获取对应的 Class
     * @return  已注册的Class对象
     */
    public static <T> T getService(Object key){
        return (T) serviceMap.get(key);
    }

    /**
     * 获得所有业务
     * @return
     */
    public static <T>List<T> getAllService() {
        // A new list is returned each time, so changing it does not affect the registry. The order
        // is whatever HashMap iteration gives.
        return new ArrayList<T>(serviceMap.values());
    }

    public static void clear(){
        serviceMap.clear();
    }

}
