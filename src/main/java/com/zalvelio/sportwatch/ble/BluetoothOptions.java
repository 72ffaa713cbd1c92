/*
 * Carries the Bluetooth connection settings (connect timeout, retry count and signal-strength
 * threshold), set through a constructor, the setters or the nested Builder, with no range checks
 * on any value.
 */
package com.zalvelio.sportwatch.ble;

public class BluetoothOptions {
	
	public BluetoothOptions(){}
	public BluetoothOptions(int connectTimeout,int retryCount){
		this.connectTimeout = connectTimeout;
		this.retryCount = retryCount;
	}
	public BluetoothOptions(int connectTimeout,int retryCount,int rssiThreshold){
		this.connectTimeout = connectTimeout;
		this.retryCount = retryCount;
		this.rssiThreshold = rssiThreshold;
	}
	
	
	/**
	 * Stays -200 unless the three-argument constructor or the setter replaces it, because the
	 * field initializer runs before every constructor body.
	 */
	private int rssiThreshold = -200;
	private int connectTimeout;
	private int retryCount;
	
	public int getRssiThreshold() {
		return rssiThreshold;
	}
	public void setRssiThreshold(int rssiThreshold) {
		this.rssiThreshold = rssiThreshold;
	}
	public int getConnectTimeout() {
		return connectTimeout;
	}
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}
	public int getRetryCount() {
		return retryCount;
	}
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	public static class Builder{
		private BluetoothOptions options;
		public Builder(){
			options = new BluetoothOptions();
		}
		
		public Builder connectTimeout(int connectTimeout){
			options.setConnectTimeout(connectTimeout);
			return this;
		}
		public Builder retryCount(int retryCount){
			options.setRetryCount(retryCount);
			return this;
		}
		public Builder rssiThreshold(int rssiThreshold){
			options.setRssiThreshold(rssiThreshold);
			return this;
		}
		/**
		 * Returns the very object the builder has been changing, not a copy, so builder calls made
		 * after build still alter it.
		 */
		public BluetoothOptions build(){
			return options;
		}
	}
}
