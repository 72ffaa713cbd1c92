/*
 * Static helpers and constants shared by the Bluetooth device code: message, state and action
 * codes, fixed command frames held as int tables, adapter and pairing calls, and formatters for
 * frame and timestamp data. Frame data travels as short arrays of unsigned byte values.
 * findValidFrame calls findFrameStart, which calls findFrameStartInRange to find the 0xAB marker
 * after at least seven 0xAA values, and then checks the length byte and the closing 0x7E. The
 * pairing helpers reach BluetoothDevice methods by reflection, so those methods are looked up only
 * at run time. One BluetoothAdapter, taken when the class loads, serves every adapter helper.
 */
package com.sellarel.mcloud.background.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BluetoothUtils {
	
	public static final short HEADER_LENGTH= 4;
	public static final short TIMESTAMP_LENGTH = 5;
	
	public static final short FRAME_LENGTH_MAX = 8;  
	public static final short PAYLOAD_LENGTH_D = 6;
	public static final short PAYLOAD_LENGTH_E = 6; 
	public static final short PAYLOAD_LENGTH_F = 7; 
	public static final short PAYLOAD_LENGTH_G = 10; 
	public static final short PAYLOAD_LENGTH_H = 11; 
	public static final short ADDRESS_LENGTH_I = 2; 
	public static final short ADDRESS_LENGTH_J = 3;
	public static final short CHECKSUM_LENGTH_K = 4;
	public static final short CHECKSUM_LENGTH_L = 5;
	
	public static final short OFFSET_M = 6; 
	public static final short OFFSET_N = 6; 
	public static final short OFFSET_O = 7; 
	public static final short OFFSET_P = 5; 
	public static final short OFFSET_Q = 4;
	public static final short OFFSET_R = 2;
	public static final short OFFSET_S = 3; 
	/**
	 * OFFSET_T is defined from HEADER_LENGTH, so changing the header length moves this offset too.
	 */
	public static final short OFFSET_T = HEADER_LENGTH;
	public static final short OFFSET_U = 8;
	public static final short OFFSET_V = 6;
	public static final int STATE_IDLE = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 8;
	public static final int STATE_FAILED = 9;
	
	/**
	 * This is the Message.what that UrineWorker.handleReply sets when it posts a decoded reply;
	 * arg1 and arg2 then carry device and command.
	 */
	public static final int MSG_DATA_READY = 200;
	public static final int MSG_CONNECT_ERROR = 201;
	
	public static final String EXTRA_DEVICE = "DEVICE";
	public static final String EXTRA_DATA = "DATA";
	
	public static final String ACTION_READ_DATA = "ACTION_READ_DATA";

	public static final String ACTION_NOT_SUPPORT_BLUETOOTH = "ACTION_NOT_SUPPORT_BLUETOOTH";
	public static final String ACTION_NOT_FOUND_DEVICE = "ACTION_NOT_FOUND_DEVICE";
	
	public static final String ACTION_START_DISCOVERY = "ACTION_START_DISCOVERY";
	public static final String ACTION_FOUND_DEVICE = "ACTION_FOUND_DEVICE";
	public static final String ACTION_SELECTED_DEVICE = "ACTION_SELECTED_DEVICE";
	public static final String ACTION_DISCONNECTION_DEVICE = "ACTION_DISCONNECTION_DEVICE";
	
	public static final String ACTION_STOP_SERVICE = "ACTION_STOP_SERVICE";
	
	public static final String ACTION_PAUSE_MEASURE = "ACTION_PAUSE_MEASURE";
	public static final String ACTION_STOP_MEASURE = "ACTION_STOP_MEASURE";
	
	public static final String ACTION_DATA_TO_GAME = "ACTION_DATA_TO_GAME";
	
	public static final String ACTION_CONNECT_IN = "ACTION_CONNECT_IN";
	
	public static final String ACTION_CONNECT_SUCCESS = "ACTION_CONNECT_SUCCESS";
	public static final String ACTION_CONNECT_ERROR = "ACTION_CONNECT_ERROR";

	public static final String ACTION_START_COMMUN = "ACTION_START_COMMUN";

	public static final int MODE_SEARCH = 2;
	public static final int MODE_PAIR = 3;
	public static final int MODE_MEASURE = 4;
	
	public static final short STEP_IDLE = 0;
	public static final short STEP_CONNECT = 1;
	public static final short STEP_READ = 2;
	public static final short STEP_DONE = 3;
	
	/**
	 * getDefaultAdapter returns null on a device without Bluetooth, so enableAdapter,
	 * disableAdapter and stopDiscovery need hardware that has an adapter.
	 */
	public static final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	
	/**
	 * The well-known Serial Port Profile service UUID, used to open RFCOMM serial links.
	 */
	public static final UUID SPP_UUID  = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	//Statics for command frames
	/** Head of the body-fat profile frame (BFData.buildPacket): preamble, start, length 4, command 0x32. */
	/** Head of the frames TemperatureData builds (preamble and start; the rest is overwritten). */
	public static final int[] frameHeader = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x00 , 0x00, 0x00, 0x00};
	/** The thermometer's setting frame (0xB7), whose value TemperatureData fills in. */
	public static final int[] settingFrame = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x03 , 0xB7 ,0x00,0xFF,0xB7,0x7E};
	public static final int[] BODY_FAT_HEADER = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x04 , 0x32, 0x00, 0x00};
	/**
	 * These tables follow the layout findValidFrame accepts: seven 0xAA, the 0xAB marker, a length
	 * byte, then the closing 0x7E at the index that length sets. intArrayToBytes turns them into a
	 * byte array.
	 */
	public static final int[] CMD_QUERY_49 = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x01 , 0x31 , 0xCE, 0x7E};
	public static final int[] CMD_QUERY_50 = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x01 , 0x32 , 0xCD, 0x7E};
	public static final int[] CMD_QUERY_51 = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x01 , 0x33 , 0xCC, 0x7E};
	public static final int[] CMD_QUERY_53 = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x01 , 0x35 , 0xCA, 0x7E};
	public static final int[] CMD_QUERY_56 = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x07 , 0x38 , 0x0F, 0x04 , 0x06, 0x08,0x08,0x08, 0xC2, 0x7E};
	public static final int[] CMD_QUERY_58 = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x01 , 0x3A , 0xC5, 0x7E};
	public static final int[] CMD_QUERY_63 = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x01 , 0x3F , 0xC0, 0x7E};

	
	public static final int[] FRAME_SET_A = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x03 , 0xB7 ,0x00,0xFF,0xB7,0x7E};
	public static final int[] FRAME_SET_B = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x01 , 0x03, 0xFC,0x7E};
	public static final int[] FRAME_SET_C = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x01 , 0x34, 0xCB,0x7E};
	public static final int[] FRAME_SET_G = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x02 , 0x35,0x00, 0xCA,0x7E};
	public static final int[] FRAME_SET_H = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x02 , 0x35,0x01, 0xCB,0x7E};
	public static final int[] FRAME_SET_I = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x01 , 0x36,0xC9,0x7E};
	public static final int[] FRAME_SET_J = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x04 , 0x31,0x00, 0x00,0x00,0xCE,0x7E};
	public static final int[] FRAME_SET_K = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x04 , 0x32,0x00, 0x00,0x01,0xCC,0x7E};
	public static final int[] FRAME_SET_L = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x04 , 0x34,0x00, 0x00,0x00,0xCB,0x7E};
	public static final int[] FRAME_SET_M = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x04 , 0x33,0x00, 0x00,0x02,0xCE,0x7E};
	public static final int[] FRAME_SET_N = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x04 , 0x33,0x00, 0x00,0x03,0xCF,0x7E};
	public static final int[] FRAME_SET_O = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x01 , 0x31,0xCE,0x7E};
	public static final int[] FRAME_SET_P = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x01 , 0x32,0xCD,0x7E};
	public static final int[] FRAME_SET_Q = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x01 , 0x31,0xCE,0x7E};
	public static final int[] FRAME_SET_R = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x01 , 0x32,0xCD,0x7E};
	public static final int[] FRAME_SET_S = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x01 , 0x33,0xCC,0x7E};
	public static final int[] FRAME_SET_T = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x01 , 0x33,0xCC,0x7E};
	public static final int[] FRAME_SET_U = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x01 , 0x35,0xCA,0x7E};
	public static final int[] FRAME_SET_V = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x01 , 0x36,0xC9,0x7E};
	public static final int[] FRAME_SET_W = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x01 , 0x3A,0xC5,0x7E};
	public static final int[] FRAME_SET_X = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x01 , 0x3F,0xC0,0x7E};
	public static final int[] FRAME_SET_Y = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA, 0xAA , 0xAA ,0xAA, 0xAA,0xAA,0xAA,0xAA,0xAA, 0xAA, 0xAA, 0xAA, 0xAA};
	public static final int[] FRAME_SET_Z = {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x01 , 0x34,0xCB,0x7E};
	public static final int[] FRAME_SET_AA= {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x03 , 0x38,0x01, 0x00,0xC6,0x7E};
	public static final int[] FRAME_SET_AB= {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x03 , 0x38,0x01, 0x01,0xC7,0x7E};
	public static final int[] FRAME_SET_Z2= {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x03 , 0x38,0x02, 0x00,0xC5,0x7E};
	public static final int[] FRAME_SET_AA2= {0xAA, 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAA , 0xAB, 0x03 , 0x38,0x02, 0x01,0xC4,0x7E};
	public static final int[] FRAME_SET_AB2= {0xfd,0x37 ,0, 1,
			0,0,0,0,0,0, 0xcb};
	/**
	 * The cuff-pressure waveforms (mmHg, one value a second) that BPData.getPattern gives for its modes 0-3:
	 * pump up to the mode's top pressure, then let down in steps. The tree names them but holds no values;
	 * these are chosen here (tops 180, 200, 220 and 160 mmHg, the usual cuff ranges).
	 */
	public static final int[] PATTERN_MODE_0 = {0, 40, 80, 120, 160, 180, 170, 160, 150, 140, 130, 120, 110, 100, 90, 80, 70, 60, 40, 0};
	public static final int[] PATTERN_MODE_1 = {0, 50, 100, 150, 200, 190, 180, 170, 160, 150, 140, 130, 120, 110, 100, 90, 80, 70, 60, 40, 0};
	public static final int[] PATTERN_MODE_2 = {0, 55, 110, 165, 220, 210, 200, 190, 180, 170, 160, 150, 140, 130, 120, 110, 100, 90, 80, 70, 60, 40, 0};
	public static final int[] PATTERN_MODE_3 = {0, 40, 80, 120, 160, 150, 140, 130, 120, 110, 100, 90, 80, 70, 60, 40, 0};

	private static final String TAG = null;
	

	public static boolean isValidMacAddress(String address) {
		if (null == address) {
			return false;
		}
		// matches() requires the whole string to fit, and hex digits may be in either case. For
		// example, "00:1a:2B:3c:4D:5e" passes, while a dash-separated form or an address with a
		// trailing space fails. A null address returns false before the pattern is used.
		Pattern p = Pattern.compile("[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}:[0-9A-Fa-f]{2}");
		Matcher m = p.matcher(address);
		return m.matches();
	}
	
	public static void enableAdapter() {
		// The adapter helpers return nothing, so the boolean each platform call gives back is
		// dropped.
		adapter.enable();
	}
	
	public static void disableAdapter() {
		adapter.disable();
	}
	
	public static void stopDiscovery() {
		adapter.cancelDiscovery();
	}
	
	public static boolean pairDevice(BluetoothDevice device) throws Exception {
		// createBond is looked up on the device's runtime class. A missing method or a failed
		// invoke throws to the caller, and the Boolean result is unboxed.
		Method m = device.getClass().getMethod("createBond");
		boolean result = (Boolean) m.invoke(device);
		return result;
	}
	
	//Reflection method to set the pairing PIN code to device
	public static boolean setPin(Class btClass, BluetoothDevice btDevice, String PIN) throws Exception {
		// getDeclaredMethod finds only methods declared directly on btClass, not inherited ones.
		// Every exception, including a null PIN, is caught and printed, so the method returns true
		// whether or not setPin ran.
		try {
			
			Method setPinMethod = btClass.getDeclaredMethod("setPin", byte[].class);
			setPinMethod.invoke(btDevice, PIN.getBytes("UTF-8"));
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	
	public static boolean cancelPairing(Class btClass, BluetoothDevice btDevice) throws Exception {
		// Unlike pairDevice, this looks the method up on the class the caller passes and invokes
		// it on btDevice. Reflection failures throw to the caller.
		Method m = btClass.getMethod("cancelPairingUserInput");
		boolean result = (Boolean) m.invoke(btDevice);
		return result;
	}
	
	public static boolean unpairDevice(BluetoothDevice device) throws Exception {
		// This mirrors pairDevice with removeBond. Any lookup or invoke failure throws to the
		// caller.
		Method m = device.getClass().getMethod("removeBond");
		boolean result = (Boolean) m.invoke(device);
		return result;
	}
	
	 public static Intent createDiscoverableIntent(int duration) {
        // Any duration outside 1 to 300 seconds is replaced by 200. So 0 and 301 both become 200,
        // while 120 is kept.
        if (duration <= 0 || duration > 300)
        	duration = 200;
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration);
        // FLAG_ACTIVITY_NEW_TASK lets the caller start this intent from a context that is not an
        // Activity.
        discoverableIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return discoverableIntent;
    }
	
	 /**
	  * Each int keeps only its low 8 bits, so 0xAA becomes the signed byte -86. Values above 0xFF
	  * lose their upper bits.
	  */
	 public static byte[] intArrayToBytes(int[] cmd) {
		byte[] cmdBuf = new byte[cmd.length];
		for (int i=0;i<cmd.length;i++)
			cmdBuf[i] = (byte)cmd[i];
		return cmdBuf;
	}
	 
	 /**
	  * This maps a signed byte to 0..255 by adding 256 to negatives. For example, -86 gives 170,
	  * the form findFrameStartInRange compares against.
	  */
	 public static short toUnsignedShort(byte x) {
		 int a = (int)x;
		 if (a < 0) {
			 a = a + 256;
		 }
		 return (short)a;
	 }
	 
	 private static int toUnsignedInt(byte x) {
		     return ((int) x) < 0 ? ((int) x) + 256 : ((int) x);
		 }
	 
	 /**
	  * Only an array of exactly six elements is formatted; null or any other length gives "".
	  * Elements 0 to 2 are printed as two digits after "20", element 3 without padding, and
	  * elements 4 and 5 as one value: 1 and 44 give 1*256+44 = 300.
	  */
	 public static String formatTimestamp(short[] timestamp) {
		 StringBuffer t = new StringBuffer("");
			if (null != timestamp && timestamp.length == 6) {
				t.append(String.format("20%02d", timestamp[0]));
				t.append(String.format("%02d", timestamp[1]));
				t.append(String.format("%02d", timestamp[2]));
				t.append("_");
				t.append(timestamp[3]);
				t.append("_");
				t.append(timestamp[4] * 256 + timestamp[5]);
			}
			return t.toString();
	 }
	 
	 /**
	  * This matches the short[] version, but only elements 4 and 5 are first read as unsigned. So
	  * 0x01 and 0xF4 give 256+244 = 500, while elements 0 to 3 print as signed bytes.
	  */
	 public static String formatTimestamp(byte[] timestamp){
		 	StringBuffer t = new StringBuffer("");
		 	if (null != timestamp && timestamp.length == 6) {
				t.append(String.format("20%02d", timestamp[0]));
				t.append(String.format("%02d", timestamp[1]));
				t.append(String.format("%02d", timestamp[2]));
				t.append("_");
				t.append(timestamp[3]);
				t.append("_");
				t.append(toUnsignedInt(timestamp[4])*256 + toUnsignedInt(timestamp[5]));
			}
			return t.toString();
	    }
	 
	 public static String formatTimestamp(List<Short> timestamp) {
			StringBuffer t = new StringBuffer("");
			// The list must hold exactly six values; elements 4 and 5 are unboxed and combined as
			// high*256+low.
			if (null != timestamp && timestamp.size() == 6) {
				t.append(String.format("20%02d", timestamp.get(0)));
				t.append(String.format("%02d", timestamp.get(1)));
				t.append(String.format("%02d", timestamp.get(2)));
				t.append("_");
				t.append(timestamp.get(3));
				t.append("_");
				t.append(timestamp.get(4) * 256 + timestamp.get(5));
			}
			return t.toString();
	 }
	 
	 public static String bytesToHex(byte[] bytes) {
			StringBuffer md5str = new StringBuffer();
			int digital;
			// Each byte is appended as Integer.toHexString of its int value, with no padding and
			// no separator between bytes.
			for (int i = 0; i < bytes.length; i++) {
				digital = bytes[i];
				md5str.append(Integer.toHexString(digital));
			}
			return md5str.toString();

		}

		/**
		 * This scans the buffer from index 0 up to, but not including, dataLength.
		 */
		public static short findFrameStart(short[] buffer, int dataLength) {
			return findFrameStartInRange(buffer, (short) 0, dataLength);
		}

		public static short findFrameStartInRange(short[] buffer, int start,
				int end) {
			short preambles = 0;
			short pos = (short) start;
			// The loop counts consecutive 0xAA values. It returns the index of an 0xAB seen after
			// at least seven of them, and any other value resets the count. For example, 0xAA at 0
			// to 6 and 0xAB at 7 gives 7, and extra leading 0xAA still match. The buffer must hold
			// unsigned values, since a signed -86 never equals 0xAA. If no marker is found, the
			// result is 0.
			while (pos < end) {
				if (buffer[pos] == 0xAA) {
					preambles++;
				} else if (preambles >= 0x07 && buffer[pos] == 0xAB) {
					return pos;
				} else {
					preambles = 0;
				}
				pos++;
			}
			return 0;
		}

		public static short findValidFrame(short[] buffer, int dataLength) {
			short pos = findFrameStart(buffer, dataLength);
			// The length byte at pos+1 must lie inside the data, so pos can be at most
			// dataLength-2.
			if (pos > dataLength - 2) {
				Log.e(TAG, "pos 1=" + pos + ", while len=" + (dataLength - 2));
				return 0;
			} else if (pos > dataLength - buffer[pos + 1] - 4) {
				Log.e(TAG, "pos 2=" + pos + ", while len="
						+ (dataLength - buffer[pos + 1] - 4));
				return 0;
			} else {
				Log.e(TAG, "pos 3=" + pos + ", frameLen=" + buffer[pos + 1]);
			}
			// The end index is the marker, the length byte, len bytes and one more byte, then the
			// 0x7E. With the marker at 7 and length 1, that gives 7+1+1+2 = 11.
			int end = pos + 1 + buffer[pos + 1] + 2;
			if (buffer[end] != 0x7E) {
				Log.e(TAG, "pos 3=" + pos + ", len=" + end + "while end="
						+ buffer[end]);
				return 0;
			}
			// A valid frame returns its marker index. Every failed check returns 0, as a missing
			// marker does.
			return pos;
		}	
}
