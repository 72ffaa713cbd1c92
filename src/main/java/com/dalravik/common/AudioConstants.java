package com.dalravik.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The command frames the phone plays to the audio-jack devices, per measure type and command type.
 * A frame is seven 0xAA, 0xAB, the length (1), the command byte, the check byte (0xFF xor the
 * payload, as AudioResultAnalyzer checks it) and one closing 0x00. The command byte carries the
 * command type in its high nibble and the device code in its low nibble (4 ear thermometer,
 * 5 blood-sugar meter), the same split AudioResultAnalyzer reads back from the replies.
 */
public class AudioConstants {

	public static final String EAR_TEMPERATURE = "EarTemperatureMachine";
	public static final String BLOOD_SUGAR = "BloodSugarMachine";

	public static final short DEVICE_EAR_TEMPERATURE = 0x04;
	public static final short DEVICE_BLOOD_SUGAR = 0x05;

	/** measure type -> command type -> frame */
	public static final Map<String, Map<Integer, short[]>> MEASURE_COMMANDS;

	static {
		Map<String, Map<Integer, short[]>> commands = new HashMap<String, Map<Integer, short[]>>();
		commands.put(EAR_TEMPERATURE, commandsOf(DEVICE_EAR_TEMPERATURE, 1, 2, 4, 6, 7, 8, 9));
		commands.put(BLOOD_SUGAR, commandsOf(DEVICE_BLOOD_SUGAR, 1, 2, 5));
		MEASURE_COMMANDS = Collections.unmodifiableMap(commands);
	}

	private static Map<Integer, short[]> commandsOf(short device, int... types) {
		Map<Integer, short[]> map = new HashMap<Integer, short[]>();
		for (int type : types) {
			map.put(type, buildFrame((short) ((type << 4) | device)));
		}
		return Collections.unmodifiableMap(map);
	}

	public static short[] buildFrame(short... payload) {
		short[] frame = new short[7 + 1 + 1 + payload.length + 1 + 1];
		for (int i = 0; i < 7; i++) {
			frame[i] = 0xAA;
		}
		frame[7] = 0xAB;
		frame[8] = (short) payload.length;
		short check = 0xFF;
		for (int i = 0; i < payload.length; i++) {
			frame[9 + i] = payload[i];
			check ^= payload[i];
		}
		frame[9 + payload.length] = check;
		frame[10 + payload.length] = 0x00;
		return frame;
	}
}
