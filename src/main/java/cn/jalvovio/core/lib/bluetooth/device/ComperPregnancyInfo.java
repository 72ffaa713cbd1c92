/*
 * Drives a Bluetooth LE device that reports a temperature, through the DeviceInfo superclass with
 * fixed service, characteristic and descriptor UUIDs. startRead enables notification on the
 * characteristic and then on its configuration descriptor. It then writes a key frame AA 06 87 k1
 * k2 k3, built from the last three octets of deviceMac by the same rotate, add and XOR steps.
 * parseData decodes five-token frames that start A5 05 9D into a JSON temperature with one
 * decimal.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**   
 * @Description:康柏备孕仪
 */
public class ComperPregnancyInfo extends DeviceInfo {
	private boolean isInitialed = false;
	private static final String TEMPERATURE_SERVICE_UUID = "DFDD3E89-D394-4023-9D8F-C453B2CFFC22";
	private static final String TEMPERATURE_CHARACTERISTIC_UUID = "8a848ace-9082-474e-0090-4f1755c695af";
	/**
	 * Standard Bluetooth Client Characteristic Configuration Descriptor UUID. startIndicate,
	 * startNotify and stopWrite all address this descriptor.
	 */
	private static final String HEALTHINTERMEDIARY_CH2 = "00002902-0000-1000-8000-00805f9b34fb";
	
	private String deviceName = "BBTX";

	public ComperPregnancyInfo(Context context, MMBluetooth mmBluetooth) {
		super(context, mmBluetooth);
		addDeviceName(deviceName);
	}

	public ComperPregnancyInfo(Context context) {
		this(context, null);

	}

	@Override
	public void startRead(IDeviceCallback deviceCallback){
		// Notification is enabled on the characteristic and then on the descriptor, both before
		// the key frame is written.
		stopNotify(deviceCallback);	
		startIndicate(deviceCallback);
			String mac = deviceMac;
			String hexMac1 ="";
			String hexMac2="";
			String hexMac3="";
			// If the MAC does not split into exactly six colon-separated parts, the empty strings
			// reach Integer.parseInt in rotateHexByte, which throws NumberFormatException before
			// any write.
			if(!TextUtils.isEmpty(mac)){
				String[] ms = mac.split(":");
				if(ms!=null&&ms.length==6){
					hexMac1 = ms[3];
					hexMac2 = ms[4];
					hexMac3 = ms[5];
				}
			}
			
			String _hexMac1 = rotateHexByte(hexMac1);
			String _hexMac2 = rotateHexByte(hexMac2);
			String _hexMac3 = rotateHexByte(hexMac3);
			
			
			
			byte b1 =(byte) Integer.parseInt(_hexMac1, 16);
			byte b2 =(byte) Integer.parseInt(_hexMac2, 16);
			byte b3 =(byte) Integer.parseInt(_hexMac3, 16);
			
			// The byte casts wrap, so an octet of fe plus 2 becomes 00. For a MAC ending 12:34:56
			// the keys come out as b, ac and a7, which gives the frame AA 06 87 b ac a7.
			b1=(byte) ((b1&0xff)+1);
			b2=(byte) ((b2&0xff)+2);
			b3=(byte) ((b3&0xff)+3);
			
			Integer d1 = (b1^b2)&0xff;
			Integer d2 =  (b2^b3)&0xff;
			Integer d3 = (b1^b3)&0xff;
			
			String d11 =Integer.toHexString(d1);
			String d22 =Integer.toHexString(d2);
			String d33 =Integer.toHexString(d3);
			
			
			
		// The keys are joined unpadded. A value under 0x10 appears as one hex digit, which
		// StringToByteArray still reads as one byte.
		String initialstr = "AA 06 87 "+d11+" "+d22+" "+d33;
		byte[] initialbyte = StringToByteArray(initialstr);
		 startWrite(deviceCallback,initialbyte);//写密码
		 isInitialed = true;

	}

	// 用 0xFF 减去该字节后，按 (低4位 % 8) 位循环右移
	private String rotateHexByte(String s){
		String fmString="FF";
		int fm =Integer.parseInt(fmString, 16);
		int c =Integer.parseInt(s, 16);
		
		int cha = fm - c;
		
		String charString =Integer.toHexString(cha);
		byte c1=(byte) Integer.parseInt(charString, 16);
		BleLog.info(TAG, "c========"+c1);
		int n = c1&0x0f;
		int byt = c1&0xff;
		// The effect is a right rotation by n%8 bits; when n%8 is 0, move is 8 and the byte is
		// unchanged. Example: "56" gives 0xff-0x56=0xa9, n=9, rotation 1, and the result is "d4".
		int move =  8-n%8;
		byte b = (byte)((byt<<move)|(byt>>>(8-move)));
		int result = b&0xff;
		String resultHex = Integer.toHexString(result);
		
		BleLog.info(TAG, "r========"+resultHex);
		return resultHex;
	}
	
	 @Override
	 public void startWrite(IDeviceCallback deviceCallback, byte[] writeValue){
		super.writeCharacteristic(deviceCallback, TEMPERATURE_SERVICE_UUID, TEMPERATURE_CHARACTERISTIC_UUID, writeValue);//写服务uuid， 写特征uuid
	}
	 @Override
	 public void stopWrite(IDeviceCallback deviceCallback, byte[] writeValue){
		// Writes the caller's raw bytes into the 0x2902 configuration descriptor of the
		// characteristic.
		super.writeDescriptor(deviceCallback, TEMPERATURE_SERVICE_UUID, TEMPERATURE_CHARACTERISTIC_UUID, HEALTHINTERMEDIARY_CH2, writeValue);//写服务uuid， 写特征uuid，写描述uuid
	}
	 @Override
	 public void stopRead(IDeviceCallback deviceCallback){
		super.readCharacteristic(deviceCallback, TEMPERATURE_SERVICE_UUID, TEMPERATURE_CHARACTERISTIC_UUID);
	}
	 @Override
	 public void startNotify(IDeviceCallback deviceCallback){
		super.readDescriptor(deviceCallback,  TEMPERATURE_SERVICE_UUID, TEMPERATURE_CHARACTERISTIC_UUID, HEALTHINTERMEDIARY_CH2);
	}
	 @Override
	 public void stopNotify(IDeviceCallback deviceCallback){
		BleLog.e(TAG, "enableNotificationOfCharacteristic ------------- ");
		super.enableNotification(deviceCallback, TEMPERATURE_SERVICE_UUID, TEMPERATURE_CHARACTERISTIC_UUID);
	}
	 @Override
	 public void startIndicate(IDeviceCallback deviceCallback){
	super.enableDescriptorNotification(deviceCallback,  TEMPERATURE_SERVICE_UUID, TEMPERATURE_CHARACTERISTIC_UUID, HEALTHINTERMEDIARY_CH2);//写服务uuid， 写特征uuid，写描述uuid
	}
	
	/**
	 * Only UUID_TYPE 4 frames with exactly five tokens and the header A5 05 9D are decoded;
	 * everything else returns "{}". The last two tokens form one big-endian hex number in
	 * hundredths of a degree.
	 */
	@Override
	public String parseData(int UUID_TYPE, String value){
		/*
		 * 康柏备孕仪的反馈格式为 A5 05 9D 09 31
		A5 05 9D 09 89
		A5 05 9D 09 48
		 */
		BleLog.e(TAG, "UUID_TYPE=="+UUID_TYPE+" 康柏备孕仪 数据解析 "+value);
		JSONObject json = new JSONObject();
		int temperatureInt =0;
		switch (UUID_TYPE) {
		case 4:{
				String[] strVals = value.split(" ");
				if(strVals!=null&&strVals.length==5){
					String val1 = strVals[0];
					String val2 = strVals[1];
					String val3 = strVals[2];
					String val4 = strVals[3];
					String val5 = strVals[4];
					if(val1.equals("A5")&&val2.equals("05")&&val3.equals("9D")){
						String temperature = val4+val5;
						// Example: "A5 05 9D 09 31" gives 0x0931 = 2353, which is formatted as
						// "23.5". A token that is not hex throws NumberFormatException.
						temperatureInt = Integer.parseInt(temperature, 16);
						BleLog.debug(TAG, "temperatureInt: "+temperatureInt);
						if(temperatureInt<2000) {
							temperatureInt = 2000; //低于20℃ 按20℃处理
						}
						// Because of the clamp above, the output is never below "20.0".
						// DecimalFormat rounds to one decimal using its default half-even mode,
						// and the result is stored as a string, not a number.
						String temp = new DecimalFormat("0.0").format(((float)temperatureInt)/100);
						try {
							json.put("deviceType", 5);
							json.put("temperature", temp+"");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			
			}
			break;
		default:
			break;
		}
		return json.toString();
	
	
	}
	 /**
	  * Splits on single spaces and narrows each hex token to a byte, so "87" becomes -121. Every
	  * byte is logged as it is parsed.
	  */
	 public byte[] StringToByteArray(String str) {
		 String[] hex = str.split(" ");
		 byte[] bval = new byte[hex.length];
		 for (int i = 0; i < hex.length; i++) {
			 bval[i] = (byte) Integer.parseInt(hex[i], 16);
			 BleLog.e(TAG, "StringToByteArray　"+i+"  "+bval[i]);
			 }
		 return bval;
		}
}
