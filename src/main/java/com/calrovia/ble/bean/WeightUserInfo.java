package com.calrovia.ble.bean;

/**
 * The user slot of a scale that a profile is stored in.
 */
public class WeightUserInfo {
	private int productUserNumber;

	public int getProductUserNumber() {
		return productUserNumber;
	}

	public void setProductUserNumber(int productUserNumber) {
		this.productUserNumber = productUserNumber;
	}
}
