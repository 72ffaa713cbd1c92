/*
 * Static registry, shared across the process, that maps a product id to its ServiceApi.
 */
package com.calsalio.module.api.service;

import com.calsalio.module.api.service.base.ServiceApi;

import java.util.HashMap;
import java.util.Map;

public class ProServiceApi {
    private static Map<Integer,ServiceApi> services=new HashMap<>();

    /**
     * An unregistered id yields null, and because the cast is unchecked, a wrong T only fails with
     * ClassCastException where the result is assigned.
     */
    public static<T extends ServiceApi> T getService(int productId){
       return (T) services.get(productId);
    }

    public static void register(int productId,ServiceApi serviceApi){
        services.put(productId,serviceApi);
    }

}
