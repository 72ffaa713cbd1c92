/*
 * Holds vibration and sound alert settings for one device user and packs them into a 12-byte
 * command with buildPacket. The setters may be called in any order before buildPacket. Only the
 * two enable flags decide which settings reach the packet, and the MAC address and device ID are
 * never included.
 */
package com.calrovia.ble.bean;

public class VibrationVoice
{
	private String macAddress;
	private String deviceId;
	private int productUserNumber;
	
	// 震动强度
	private int vibrationIntensity;
	// 震动次数
	private int vibrationTimes;
	// 连续震动的时间(s)
	private float continuousVibrationTime;
	// 停顿间隔(s)
	private float pauseVibrationTime;
	// 声音选择
	private int soundSelect;
	// 响铃次数
	private int soundTimes;
	// 音乐音量设置
	private int volumeSetting = 100;
	// 音乐连续时间(s)
	private float continuousSoundTime;
	// 停顿间隔(s)
	private float pauseSoundTime;
	
	private boolean isEnableVibration;
	private boolean isEnableSound;
	
	public void setContinuousVibrationTime(float continuousVibrationTime)
	{
		this.continuousVibrationTime = continuousVibrationTime;
	}

	public void setProductUserNumber(int productUserNumber)
	{
		this.productUserNumber = productUserNumber;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public void setEnableVibration(boolean isEnableVibration)
	{
		this.isEnableVibration = isEnableVibration;
	}

	public byte[] buildPacket()
	{
		// The new array is zero-filled, so byte 1 starts with no feature bits and any block that
		// is left out stays zero.
		int size = 12;
		byte[] packet = new byte[size];
		packet[0] = (byte)0x54;
		// len_size counts the three header bytes (code, flags, user) and grows with each enabled
		// block; it only decides where the sound block starts and is not written into the packet.
		int len_size = 3;
		
		// Byte 1 ends up 0 with neither block, 1 with vibration only, 2 with sound only, and 3
		// with both.
		if (isEnableVibration)
		{
			len_size += 4;
			// enabled-feature flags
			packet[1] += 1;
			// vibration data
			packet[3] = (byte)vibrationIntensity;
			packet[4] = (byte)vibrationTimes;
			// The cast truncates float seconds toward zero, so 1.5 becomes 1 and 0.9 becomes 0.
			packet[5] = (byte)continuousVibrationTime;
			packet[6] = (byte)pauseVibrationTime;
		}
		
		if (isEnableSound)
		{
			len_size += 5;
			// enabled-feature flags
			packet[1] += 2;
			
			// With vibration on, len_size is 3+4+5=12 and the sound block fills bytes 7–11; with
			// vibration off, it is 3+5=8 and the block fills bytes 3–7, right after the header.
			int index = len_size - 5;
			packet[index ++] = (byte)soundSelect;
			packet[index ++] = (byte)soundTimes;
			// Values above 255 lose their high bits; the default of 100 fits.
			packet[index ++] = (byte)volumeSetting;
			packet[index ++] = (byte)continuousSoundTime;
			packet[index] = (byte)pauseSoundTime;
		}
		
		// user number
		packet[2] = (byte)productUserNumber;
		
		return packet;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public void setPauseVibrationTime(float pauseVibrationTime)
	{
		this.pauseVibrationTime = pauseVibrationTime;
	}

	public void setVibrationIntensity(int vibrationIntensity)
	{
		this.vibrationIntensity = vibrationIntensity;
	}

	public void setMacAddress(String macAddress)
	{
		this.macAddress = macAddress;
	}

	public void setEnableSound(boolean isEnableSound)
	{
		this.isEnableSound = isEnableSound;
	}

	public int getProductUserNumber()
	{
		return productUserNumber;
	}

	public void setContinuousSoundTime(float continuousSoundTime)
	{
		this.continuousSoundTime = continuousSoundTime;
	}

	public void setVibrationTimes(int vibrationTimes)
	{
		this.vibrationTimes = vibrationTimes;
	}
	
	public int getVibrationIntensity()
	{
		return vibrationIntensity;
	}
	
	public void setPauseSoundTime(float pauseSoundTime)
	{
		this.pauseSoundTime = pauseSoundTime;
	}
	
	public void setSoundSelect(int soundSelect)
	{
		this.soundSelect = soundSelect;
	}

	public int getVibrationTimes()
	{
		return vibrationTimes;
	}

	public void setSoundTimes(int soundTimes)
	{
		this.soundTimes = soundTimes;
	}

	public float getContinuousVibrationTime()
	{
		return continuousVibrationTime;
	}
	
	public void setVolumeSetting(int volumeSetting)
	{
		this.volumeSetting = volumeSetting;
	}

	public float getPauseVibrationTime()
	{
		return pauseVibrationTime;
	}

	public int getSoundSelect()
	{
		return soundSelect;
	}

	public int getSoundTimes()
	{
		return soundTimes;
	}

	public int getVolumeSetting()
	{
		return volumeSetting;
	}

	public float getContinuousSoundTime()
	{
		return continuousSoundTime;
	}

	public float getPauseSoundTime()
	{
		return pauseSoundTime;
	}

	public boolean isEnableVibration()
	{
		return isEnableVibration;
	}

	public boolean isEnableSound()
	{
		return isEnableSound;
	}

	public String getMacAddress()
	{
		return macAddress;
	}

	@Override
	public String toString()
	{
		return "VibrationVoice [macAddress=" + macAddress + ", deviceId="
				+ deviceId + ", productUserNumber=" + productUserNumber
				+ ", vibrationIntensity=" + vibrationIntensity
				+ ", vibrationTimes=" + vibrationTimes
				+ ", continuousVibrationTime=" + continuousVibrationTime
				+ ", pauseVibrationTime=" + pauseVibrationTime
				+ ", soundSelect=" + soundSelect + ", soundTimes=" + soundTimes
				+ ", volumeSetting=" + volumeSetting
				+ ", continuousSoundTime=" + continuousSoundTime
				+ ", pauseSoundTime=" + pauseSoundTime
				+ ", isEnableVibration=" + isEnableVibration
				+ ", isEnableSound=" + isEnableSound + "]";
	}
}
