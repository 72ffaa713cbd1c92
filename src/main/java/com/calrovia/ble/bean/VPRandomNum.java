/*
 * Pairs a random-number string with a cancel flag; both can be changed after construction, and the
 * constructor sets the flag through setCancel.
 */
package com.calrovia.ble.bean;

public class VPRandomNum
{
	private String randomNum;
	private boolean cancel;
	
	public VPRandomNum(String num, boolean isCancel)
	{
		randomNum = num;
		setCancel(isCancel);
	}
	
	public String getRandomNum()
	{
		return randomNum;
	}
	
	public void setRandomNum(String num)
	{
		this.randomNum = num;
	}

	public void setCancel(boolean cancel)
	{
		this.cancel = cancel;
	}

	public boolean isCancel()
	{
		return cancel;
	}
	
	@Override
	public String toString()
	{
		return "VPRandomNum [isCancel=" + cancel + ", randomNum=" + randomNum
				+ "]";
	}
}
