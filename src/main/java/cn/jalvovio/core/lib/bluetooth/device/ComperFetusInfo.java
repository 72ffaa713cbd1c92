/*
 * Drives a Bluetooth LE device that reports a fetal heart rate, using one fixed service and
 * characteristic through the DeviceInfo superclass. startRead first turns on notification for the
 * characteristic and then for a descriptor. It then derives a three-byte key from the last three
 * octets of deviceMac and writes the frame AB 06 80 k1 k2 k3. Frames the device sends back go
 * through parseData, which turns a four-token hex string into a JSON object.
 */
package cn.jalvovio.core.lib.bluetooth.device;

import android.content.Context;
import android.text.TextUtils;

import cn.jalvovio.core.lib.bluetooth.IDeviceCallback;
import cn.jalvovio.core.lib.bluetooth.MMBluetooth;
import cn.jalvovio.core.lib.bluetooth.log.BleLog;

import org.json.JSONException;
import org.json.JSONObject;

/**   
 * @Description:康柏胎心仪
 */
public class ComperFetusInfo extends DeviceInfo {
	private boolean isInitialed = false;
	private static final String COMPER_SERVICE_UUID = "DFDD3E89-D394-4023-9D8F-C453B2CFFC22";
	private static final String COMPER_CHARACTERISTIC_UUID = "8a848ace-9082-474e-0090-4f1755c695af";
	private static final String HEALTHINTERMEDIARY_CH2 = "8a848ace-9082-474e-0090-4f1755c695af";
	private String deviceName = "DFMX";

	public ComperFetusInfo(Context context, MMBluetooth mmBluetooth) {
		super(context, mmBluetooth);
		addDeviceName(deviceName);
	}

	public ComperFetusInfo(Context context) {
		this(context, null);

	}

	@Override
	public void startRead(IDeviceCallback deviceCallback){
			// Both notification calls happen before the key write, and in this order:
			// characteristic first, then descriptor.
			stopNotify(deviceCallback);
			startIndicate(deviceCallback);
		String mac = deviceMac;
		String hexMac1 ="";
		String hexMac2="";
		String hexMac3="";
		// Only a MAC with exactly six colon-separated parts supplies octets. Otherwise the three
		// strings stay empty, rotateHexByte's Integer.parseInt throws NumberFormatException, and
		// nothing is written.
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
		
		
		
		// Worked example for a MAC ending 12:34:56: rotateHexByte gives 6f, 79 and d4. Adding 1, 2
		// and 3 gives 70, 7b and d7, with the byte cast wrapping anything past ff. The XORs then
		// give d1=0b, d2=ac and d3=a7, and toHexString writes 0b as "b", which StringToByteArray
		// still parses as one byte.
		byte b1 =(byte) Integer.parseInt(_hexMac1, 16);
		byte b2 =(byte) Integer.parseInt(_hexMac2, 16);
		byte b3 =(byte) Integer.parseInt(_hexMac3, 16);
		
		b1=(byte) ((b1&0xff)+1);
		b2=(byte) ((b2&0xff)+2);
		b3=(byte) ((b3&0xff)+3);
		
		Integer d1 = (b1^b2)&0xff;
		Integer d2 =  (b2^b3)&0xff;
		Integer d3 = (b1^b3)&0xff;
		
		String d11 =Integer.toHexString(d1);
		String d22 =Integer.toHexString(d2);
		String d33 =Integer.toHexString(d3);
		
		
		String initialstr = "AB 06 80 "+d11+" "+d22+" "+d33;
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
		int n = c1&0x0f;
		int byt = c1&0xff;
		// Shifting left by 8 - n%8 is the same as rotating right by n%8. When n%8 is 0, move is 8
		// and the byte comes out unchanged. Example: "12" gives 0xff-0x12=0xed, n=13, move=3, and
		// the result is "6f".
		int move =  8-n%8;
		byte b = (byte)((byt<<move)|(byt>>>(8-move)));
		int result = b&0xff;
		String resultHex = Integer.toHexString(result);
		
		
		return resultHex;
	}
	
	 @Override
	 public void startWrite(IDeviceCallback deviceCallback, byte[] writeValue){
		super.writeCharacteristic(deviceCallback, COMPER_SERVICE_UUID, COMPER_CHARACTERISTIC_UUID, writeValue);//写服务uuid， 写特征uuid
	}
	 @Override
	 public void stopWrite(IDeviceCallback deviceCallback, byte[] writeValue){
		super.writeDescriptor(deviceCallback, COMPER_SERVICE_UUID, COMPER_CHARACTERISTIC_UUID, COMPER_CHARACTERISTIC_UUID, writeValue);//写服务uuid， 写特征uuid，写描述uuid
	}
	 @Override
	 public void stopRead(IDeviceCallback deviceCallback){
		super.readCharacteristic(deviceCallback, COMPER_SERVICE_UUID, COMPER_CHARACTERISTIC_UUID);
	}
	 @Override
	 public void startNotify(IDeviceCallback deviceCallback){
		super.readDescriptor(deviceCallback,  COMPER_SERVICE_UUID,COMPER_CHARACTERISTIC_UUID, COMPER_CHARACTERISTIC_UUID);
	}
	 @Override
	 public void stopNotify(IDeviceCallback deviceCallback){
		super.enableNotification(deviceCallback, COMPER_SERVICE_UUID, COMPER_CHARACTERISTIC_UUID);
	}
	 @Override
	 public void startIndicate(IDeviceCallback deviceCallback){
	super.enableDescriptorNotification(deviceCallback,  COMPER_SERVICE_UUID,COMPER_CHARACTERISTIC_UUID, HEALTHINTERMEDIARY_CH2);//写服务uuid， 写特征uuid，写描述uuid
	}
	
	/**
	 * Only UUID_TYPE 4 is decoded. Any other type returns "{}", and so does a frame that is not
	 * four space-separated tokens, one that lacks A6 first and 96 third (matched
	 * case-sensitively), or a zero rate. Example: "A6 04 96 8C" gives
	 * {"deviceType":12,"fetal_hr":140}.
	 */
	@Override
	public String parseData(int UUID_TYPE, String value){
		/*
		 * 康柏的反馈格式为 A6 04 96 0C 
		 * 其中96 是什么意思未知
		 * 0C是16进制，换成10进制就是胎心仪数值  12
		 */
		BleLog.e(TAG, "UUID_TYPE=="+UUID_TYPE+" 康柏胎心仪 数据解析 "+value);
		JSONObject json = new JSONObject();
		switch (UUID_TYPE) {
		case 4:{
			
				String[] strVals = value.split(" ");
				if(strVals!=null&&strVals.length==4){
					String val1 = strVals[0];
					String val3 = strVals[2];
					String val4 = strVals[3];
					
					if(val1.equals("A6")&&val3.equals("96")){
						int fetalHR_16 = Integer.parseInt(val4,16);
							
						if(fetalHR_16!=0){
							try {
								json.put("deviceType", 12);
								json.put("fetal_hr", fetalHR_16);
							} catch (JSONException e) {
								e.printStackTrace();
							}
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
	  * Each token is parsed as hex and narrowed to a byte, so "ac" is stored and logged as -84. A
	  * non-hex token throws NumberFormatException.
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
