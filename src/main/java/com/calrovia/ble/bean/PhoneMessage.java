/*
 * Holds details of the phone the app runs on: brand, model, product, OS version string and an
 * integer SDK version. Every getter and setter is synchronized on the instance, so a value set
 * through a setter on one thread is seen by another thread that reads it through the matching
 * getter.
 */
package com.calrovia.ble.bean;

/**
 * Mobile phone related information
 * */
public class PhoneMessage {
	private String brand;// mobile phone brand
	private String model;// mobile phone model
	private String product;// mobile phone product
	private String osVersion;// Phone OS version
	/**
	 * Kept as an int, unlike the osVersion string, so it can be compared numerically.
	 */
	private int sdkVersion;// Phone SDK version

	public synchronized String getBrand() {
		return brand;
	}

	public synchronized void setSdkVersion(int sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public synchronized void setBrand(String brand) {
		this.brand = brand;
	}

	public synchronized String getModel() {
		return model;
	}

	public synchronized void setModel(String model) {
		this.model = model;
	}

	public synchronized String getProduct() {
		return product;
	}

	public synchronized void setProduct(String product) {
		this.product = product;
	}

	public synchronized String getOsVersion() {
		return osVersion;
	}

	public synchronized void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public synchronized int getSdkVersion() {
		return sdkVersion;
	}

	@Override
	public String toString() {
		return "PhoneMessage [brand=" + brand + ", model=" + model + ", product=" + product + ", osVersion=" + osVersion + ", sdkVersion=" + sdkVersion
				+ "]";
	}

}
