package com.dalravik.savedata;

/**
 * Shared contract for the savers: check isActive before calling write, call close once at the end,
 * and keep a counter that the caller manages through getCount and setCount.
 */
public interface SaveFileInterface {

	boolean isActive();

	void write(String data);

	void close();

	int getCount();

	void setCount(int count);
}
