package com.meltezo.direct.interceptor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A product registered at run time is found even when the asset product list was not loaded.
 */
public class DirectConnInterceptorTest {

    @Test
    public void findsRuntimeProductWithoutAssetList() {
        DirectConnInterceptor.addProductIds(99041);
        assertEquals(99041, new DirectConnInterceptor().findProductBean(99041).getProductId());
    }
}
