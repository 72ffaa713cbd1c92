package com.meltezo.direct.bean;

/**
 * A direct-connect product (asset DirectConnProduct.json or added at run time).
 */
public class DirectConnProductBean {
    private int productId;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }
}
