package com.calrovia.ble.bean.kchiing;

import com.calrovia.ble.util.ByteUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splits a KReminder into the packets the device takes one after another. Body: index, switch,
 * hour, minute, vibration mode, content length and the UTF-8 content (at most 64 bytes). Each
 * packet: command, packet count, packet number (1..), then up to 17 bytes of the body.
 */
public class KReminderUtils {
	public static final int PACKET_SIZE = 20;
	public static final int MAX_CONTENT = 64;
	private static final int HEADER = 3;

	/** The packets (byte[]) of the reminder; null without a reminder. */
	public static List toPacketList(KReminder reminder) {
		if (reminder == null) {
			return null;
		}
		byte[] content = reminder.getContent() == null ? new byte[0] : ByteUtil.stringToBytes(reminder.getContent());
		if (content.length > MAX_CONTENT) {
			content = Arrays.copyOf(content, MAX_CONTENT);
		}
		ByteBuffer body = ByteBuffer.allocate(6 + content.length).order(ByteOrder.BIG_ENDIAN);
		body.put((byte) reminder.getIndex());
		body.put((byte) (reminder.isEnable() ? 1 : 0));
		body.put((byte) reminder.getHour());
		body.put((byte) reminder.getMinute());
		body.put((byte) (reminder.getVibrationMode() == null ? 0 : reminder.getVibrationMode().getValue()));
		body.put((byte) content.length);
		body.put(content);
		byte[] bytes = body.array();
		int chunk = PACKET_SIZE - HEADER;
		int count = (bytes.length + chunk - 1) / chunk;
		List<byte[]> packets = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			int from = i * chunk;
			int to = Math.min(bytes.length, from + chunk);
			byte[] packet = new byte[HEADER + to - from];
			packet[0] = (byte) reminder.getCommandValue();
			packet[1] = (byte) count;
			packet[2] = (byte) (i + 1);
			System.arraycopy(bytes, from, packet, HEADER, to - from);
			packets.add(packet);
		}
		return packets;
	}
}
