package com.meltezo.common.base;

/**
 * The partner product whose bind flow runs now. The interceptor of the chosen product sets it, and
 * the Clink bind modules (156, 158, 159, 160) hand their steps to it.
 */
public class ProductData {
    private static final ProductData instance = new ProductData();

    private BaseClinkProductFactory factory;

    private ProductData() {
    }

    public static ProductData getInstance() {
        return instance;
    }

    public BaseClinkProductFactory getFactory() {
        return factory;
    }

    public void setFactory(BaseClinkProductFactory factory) {
        this.factory = factory;
    }
}
