/*
 * Encodes commands into byte frames and decodes device replies. A receive buffer is kept so that
 * replies split across reads, or packed together in one read, are still handled. buildCommand
 * checks each command's argument length and passes it to buildFrame, which lays out header 0xC6,
 * command, sequence nibbles, length, payload and checksum. parseReplies appends incoming bytes,
 * checks the front frame with validateFrame again and again, turns each good frame into a Reply
 * through extractPayload, and shifts the buffer forward. isExpectedReply, needsResync and
 * getTimeout give per-command rules for replies and resend intervals.
 */
package com.sellarel.mcloud.background.ecg;

import android.util.Log;

import com.sellarel.mcloud.background.abHelper.Command;
import com.sellarel.mcloud.background.abHelper.Reply;
import com.sellarel.mcloud.background.util.IOUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class EcgProtocal {
	/**
	 * Results of validateFrame, where 0 means the frame at the start of the buffer is whole and
	 * correct; parseReplies reacts to the first three codes.
	 */
	public static final int ERR_HEADER = -1;
	public static final int ERR_LENGTH = -2;
	public static final int ERR_CHECKSUM = -3;
	public static final int ERR_RESERVED_4 = -4;
	public static final int ERR_RESERVED_5 = -5;
	public static final int ERR_RESERVED_6 = -6;
	public static final int ERR_RESERVED_7 = -7;
	public static final int ERR_RESERVED_8 = -8;
	public static final int ERR_RESERVED_9 = -9;
	
	/**
	 * Holds received bytes between parseReplies calls, together with bufferLen, so a frame cut
	 * across two reads is completed by the next call. Leftover bytes are moved to the front, where
	 * the next frame is expected to start.
	 */
	private byte[] buffer = new byte[2048];
	/**
	 * These are static, so they are shared by every instance; only their low four bits go into the
	 * frame's third byte.
	 */
	private static byte sendSeq = 0, recvSeq = 0;
	private EcgLogReporter logReporter =EcgLogReporter.getInstance();
	public static final int CODE_100 = 100;
	
	
	/**
	 * Returns 1500 for every command except command10 and command11, which get 2000.
	 */
	public int getTimeout(int cmd) {
		int resendInterval = 1500;

		if(cmd == CMD.command11 || cmd == CMD.command10){
			resendInterval = 2000;
		}
		return resendInterval;
	}
	
	
	/**
	 * Byte 3 holds the payload length, read unsigned, so it ranges from 0 to 255.
	 */
	private int readLength(byte[] data) {
		short len = IOUtils.toUnsigned(data[3]);
		return len;
	}

	/**
	 *校验数据是否正确，返回0代表数据正确，小于0代表数据错误
	 * @param data
	 * @param dataLen
	 * @return
	 */
	private int validateFrame(byte[] data, int dataLen) {
		// The checks run in order (header, then length, then checksum), and the first failure
		// decides the result. A sequence mismatch is only logged and does not fail the frame.
		short head = IOUtils.toUnsigned(data[0]);
		if (head != 0xc6) {
			Log.e("processor", "header");
			return ERR_HEADER;
		}

		byte seq = (byte) ((data[2] >>> 4) & 0x0f);
		Log.d("processor", "NS = " + seq + "mNR=" + recvSeq);
		if (seq != recvSeq) {
			Log.e("processor", "NS NR ");
		}

		short length = IOUtils.toUnsigned(data[3]);

		// A frame is header, command, sequence, length byte, payload and one checksum byte, so it
		// is 5 bytes plus the payload. For example, length 3 needs at least 8 buffered bytes;
		// otherwise ERR_LENGTH tells the caller to wait for more data.
		int len = length + 5;
		if (dataLen < len) {
			Log.e("processor", "length =" + dataLen + ", len=" + len);
			return ERR_LENGTH;
		}

		// The checksum covers every byte before it, header included. Only the low byte of the sum
		// goes to IOUtils.checksum, and the result is compared with the byte at 4 + length.
		long checkTotal = 0;
		for (int i = 0; i < 4 + length; i++) {
			checkTotal += IOUtils.toUnsigned(data[i]);
		}
		byte checkValue = IOUtils.checksum((byte) checkTotal);
		if (checkValue != data[4 + length]) {
			Log.e("EcgIO", "check = " + checkValue + ", slave check = "
					+ data[4 + length]);
			return ERR_CHECKSUM;
		}
		return 0;
	}

	private byte[] extractPayload(byte[] buffer, int bufferLen) {
		int result = validateFrame(buffer, bufferLen);
		byte[] payload = null;
		// Validation runs again here so that a payload is copied only from a correct frame; a
		// zero-length payload gives null, not an empty array.
		if (result == 0 && bufferLen >= 4) {
			int payloadLen = readLength(buffer);

			if (payloadLen > 0) {
				payload = new byte[payloadLen];
				System.arraycopy(buffer, 4, payload, 0, payloadLen);
			}
		}

		return payload;
	}
	
	private byte[] buildFrame(byte command, byte[] data) {
		Log.v("EcgIO", "send data=" + sendSeq + "mNR =" + recvSeq);
		int dataPos = 4;
		// Here payloadLen is the position of the checksum: 4 leading bytes plus the argument
		// bytes. For example, one argument gives a 6-byte array with the checksum at index 5.
		int payloadLen = dataPos + ((data != null) ? data.length : 0);
		byte[] bytes = new byte[payloadLen + 1];
		bytes[0] = (byte)0xc6;
		bytes[1] = command;
		// The high nibble carries sendSeq and the low nibble recvSeq; validateFrame reads the
		// peer's sequence from the high nibble of a received frame.
		bytes[2] = (byte) (((sendSeq & 0x0f) << 4) | ((recvSeq & 0x0f) << 0));
		
		// The length must fit in one byte; the longest argument that buildCommand accepts is 26
		// bytes.
		bytes[3] = (byte) (((data != null) ? data.length : 0));
		if (data != null) {
			System.arraycopy(data, 0, bytes, dataPos, data.length);
		}
		
		long checkTotal = 0;
		for (int i = 0; i < payloadLen; i++) {
			checkTotal = checkTotal + IOUtils.toUnsigned(bytes[i]); 
		}
		byte checkValue = IOUtils.checksum((byte) checkTotal);
		Log.v("processor", "check = " + (byte) (checkTotal + checkValue));
		bytes[payloadLen] = checkValue;
		return bytes;
	}
	/**
	 * 
	 * @param cmds
	 *            指令及其参数
	 * @return 要发送的数据帧，指令未知或参数长度不符时为null
	 */
	public byte[] buildCommand(Command cmds) {
		// Each case accepts only its exact argument length and returns null for a null or
		// wrong-sized array. For example, command53 with 3 bytes gives null, but with 4 bytes
		// gives a 9-byte frame. Commands with no case, such as command30, also give null.
		int cmd=cmds.command;
		byte[] arg2=cmds.args;
		switch (cmd) {
		case CMD.command0:
			return buildFrame(CMD.command0, null);
		case CMD.command1:
			return buildFrame(CMD.command1, null);
		case CMD.command2:
			if (arg2 != null && arg2.length == 7) {
				return buildFrame(CMD.command2, arg2);
			}
			return null;
		case CMD.command3:
			return buildFrame(CMD.command3, null);
		case CMD.command4:
			return buildFrame(CMD.command4, null);
		case CMD.command5:
			if (arg2 != null && arg2.length == 1) {
				return buildFrame(CMD.command5, arg2);
			}
			return null;
		case CMD.command8:
			return buildFrame(CMD.command8, null);
		case CMD.command9:
			return buildFrame(CMD.command9, null);
		case CMD.command10:
			// command10 and command11 ignore cmds.args and always send the single byte 0x01.
			return buildFrame(CMD.command10, new byte[] { 0x01 });
		case CMD.command11:
			return buildFrame(CMD.command11, new byte[] { 0x01 });
		case CMD.command12:
			if (arg2 != null && arg2.length == 26) {
				return buildFrame(CMD.command12, arg2);
			}
			return null;
		case CMD.command13:
			if (arg2 != null && arg2.length == 21) {
				return buildFrame(CMD.command13, arg2);
			}
			return null;
		case CMD.command15:
			if (arg2 != null && arg2.length == 2) {
				return buildFrame(CMD.command15, arg2);
			}
			return null;
		case CMD.command16:
			if (arg2 != null && arg2.length == 2) {
				return buildFrame(CMD.command16, arg2);
			}
			return null;
		case CMD.command17:
			if (arg2 != null && arg2.length == 2) {
				return buildFrame(CMD.command17, arg2);
			}
			return null;
		case CMD.command51:
			return buildFrame(CMD.command51, null);
		case CMD.command52:
			return buildFrame(CMD.command52, null);
		case CMD.command53:
			if (arg2 != null && arg2.length == 4) {
				return buildFrame(CMD.command53, arg2);
			}
			return null;
		case CMD.command54:
			if (arg2 != null && arg2.length == 4) {
				return buildFrame(CMD.command54, arg2);
			}
			return null;
		case CMD.command55:
			if (arg2 != null && arg2.length == 4) {
				return buildFrame(CMD.command55, arg2);
			}
			return null;
		case CMD.command56:
			if (arg2 != null && arg2.length == 4) {
				return buildFrame(CMD.command56, arg2);
			}
			return null;
		case CMD.command57:
			if (arg2 != null && arg2.length == 4) {
				return buildFrame(CMD.command57, arg2);
			}
			return null;
		case CMD.command58:
			if (arg2 != null && arg2.length == 4) {
				return buildFrame(CMD.command58, arg2);
			}
			return null;
		case CMD.command59:
			if (arg2 != null && arg2.length == 2) {
				return buildFrame(CMD.command59, arg2);
			}
			return null;
		case CMD.command60:
			if (arg2 != null && arg2.length == 3) {
				return buildFrame(CMD.command60, arg2);
			}
			return null;
		// CODE_100 has the same value as CMD.command100.
		case CODE_100:
			if (arg2 != null && arg2.length == 1) {
				return buildFrame((byte) CODE_100, arg2);
			}
			return null;
		case CMD.command101:
			if (arg2 != null && arg2.length == 1) {
				return buildFrame((byte) 101, arg2);
			}
			return null;
		case CMD.command102:
			if (arg2 != null && arg2.length == 1) {
				return buildFrame((byte) 102, arg2);
			}
			return null;
		default:
			// no command, then return null
			return null;
		}
	}

	/**
	 * 
	 * @param cmd
	 *            我们发出去的命令
	 * @param repsone
	 *            从返回的第一个字节中，判断出，是哪个命令的返回值
	 * @return
	 */
	public boolean isExpectedReply(int cmd, int repsone) {
		// Reply codes above 0x23 are accepted for any command; lower codes must match cmd or be 0.
		// For example, cmd 5 with reply 5 or 0 gives true, with reply 3 gives false, and with
		// reply 0x33 gives true.
		if (repsone > 0x23) {
			return true;
		}
		return (cmd == repsone || repsone == 0);
	}

	private int bufferLen = 0;

	/**
	 * 
	 * @param cmd
	 *            cmd指令
	 * @param data
	 *            接受回来的数据
	 * @return 返回解析出来的Reply[] 可能为null
	 */
	public Reply[] parseReplies(int cmd, byte[] data) {
		// If the new bytes would overflow the 2048-byte buffer, everything already buffered is
		// dropped first. A single read longer than the buffer is cut to its first 2048 bytes.
		if (bufferLen + data.length > buffer.length) {
			Log.e("EcgIO", "recv for cmd =" + cmd + " buffer full, bufferLen = "
					+ bufferLen + ", recv len = " + data.length);
			Arrays.fill(buffer, (byte) 0);
			bufferLen = 0;
		}
		int copyLen = Math.min(data.length, buffer.length);
		System.arraycopy(data, 0, buffer, bufferLen, copyLen);
		bufferLen += copyLen;
		Log.v("EcgIO", "recv for cmd =" + cmd + "bufferLen = " + bufferLen
				+ ", recv =" + IOUtils.bytesToString(buffer, bufferLen));

		ArrayList<Reply> replyArray = new ArrayList<Reply>();
		while (true) {
			// Each pass handles the frame at the start of the buffer, then shifts the rest down
			// and tries again, so several frames in one read all become replies.
			int result = validateFrame(buffer, bufferLen);
			// After a bad header there is no known point where the next frame starts, so the whole
			// buffer is cleared.
			if (result == ERR_HEADER) {
				Arrays.fill(buffer, (byte) 0);
				bufferLen = 0;
				Log.e("EcgIO", "recv for cmd =" + cmd + "failed = "
						+ result);
				logReporter.writeRecv("[error: not start with C6]："+ IOUtils.bytesToString(buffer, bufferLen));
				break;
			}
			// An incomplete frame keeps its bytes so that the next call can complete it.
			if (result == ERR_LENGTH) {
				Log.e("EcgIO", "recv for cmd =" + cmd + "failed = " + result);
				break;
			}
			logReporter.writeRecv(buffer[1] + "\t" + IOUtils.bytesToString(buffer, bufferLen));
			if (result == ERR_CHECKSUM) {// 校验失败，剪切不完整的数据包
				logReporter.writeRecv("[error] check err");
				// If the bad frame belongs to the current command, only that frame is dropped and
				// the bytes after it are kept; for another command the whole buffer is cleared.
				// Either way the loop stops, and replies already parsed in this call are still
				// returned.
				if (cmd == buffer[1]) {
					int payloadlen = readLength(buffer);
					int frameLen = payloadlen + 5;
					bufferLen = bufferLen - frameLen;
					if (bufferLen < 0) {
						bufferLen = 0;
					}
					System.arraycopy(buffer, frameLen, buffer, 0, bufferLen);
					Log.e("EcgIO", "recv for cmd =" + cmd + "failed = "
							+ result + "return cmd=" + buffer[1]);
					break;
				} else {
					// buffer数据清空，退出parseReplies
					Arrays.fill(buffer, (byte) 0);
					bufferLen = 0;
					Log.e("EcgIO", "recv for cmd =" + cmd + "failed = "
							+ result);
					break;
				}
			}

			Log.v("EcgIO", "recv for cmd =" + cmd + "bufferLen = " + bufferLen
					+ ", recv content="
					+ IOUtils.bytesToString(buffer, bufferLen));

			int payloadLen = readLength(buffer);
			int frameLength = 5 + payloadLen;
			byte[] payload = extractPayload(buffer, bufferLen);

			Reply reply = new Reply();
			// buffer[1] is a signed byte, so codes above 127 become negative. Code 0 is reported
			// as the command that was sent, with type 1 to set it apart from a reply that names
			// its own command.
			reply.command = (int) buffer[1];
			reply.type = 0;
			if (reply.command == 0) {
				reply.command = cmd;
				reply.type = 1;
			}
			reply.detail = payload;
			int len = reply.detail == null ? 0 : reply.detail.length;
			Log.v("EcgIO", "send command reply cmd = " + reply.command + "[" + len
					+ "]" + "for cmd = " + cmd);
			replyArray.add(reply);

			// 更新BUFFER
			bufferLen = bufferLen - frameLength;
			// For example, 14 buffered bytes holding a 6-byte frame leave 8, which are moved to
			// the front for the next pass; when nothing is left, the loop ends.
			if (bufferLen <= 0) {
				bufferLen = 0;
				break;
			}
			Log.v("EcgIO",
					"reply cmd = " + reply.command + "for cmd = " + cmd);
			System.arraycopy(buffer, frameLength, buffer, 0, bufferLen);
		}

		// An empty list is returned as null, not as a zero-length array.
		Reply replies[] = new Reply[0];
		if (replyArray.size() > 0) {
			replies = replyArray.toArray(replies);
		} else {
			replies = null;
		}
		return replies;

	}
	
	/** @return returns true if the command requires a re-sync */
	public boolean needsResync(int cmdCode, int replyOpCode) {
		// Only reply code 0x36 asks for a resync, and only when it differs from the command sent.
		// For example, cmd 53 with reply 0x36 gives true, while cmd 54 with 0x36 gives false.
		if (cmdCode != replyOpCode) {
			switch (replyOpCode) {
			case 0x36:
				return true;
			}
		}
		return false;
	}


	/**
	 * Command codes held as bytes; buildCommand's int switch matches them after widening, and
	 * isExpectedReply treats codes above 0x23 differently from lower ones.
	 */
	public static final class CMD {
		public static final byte command41 = 0x29;
		public static final byte command42 = 0x2A;
		
		public static final byte command51 = 51;// 0x33
		public static final byte command52 = 52;
		public static final byte command53 = 53;
		public static final byte command54 = 54;
		public static final byte command55 = 55;
		public static final byte command56 = 56;
		public static final byte command57 = 57;
		public static final byte command58 = 58;
		public static final byte command59 = 59;
		public static final byte command60 = 60; // 0x3C
		public static final byte command100 = 100;
		public static final byte command101 = 101;
		public static final byte command102 = 102;

		public static final byte command0 = 0;
		public static final byte command1 = 1;
		public static final byte command2 = 2;
		public static final byte command3 = 3;
		public static final byte command4 = 4;
		public static final byte command5 = 5;
		public static final byte command8 = 8;
		public static final byte command9 = 9;
		public static final byte command10 = 10;// 0x0a
		public static final byte command11 = 11;
		public static final byte command12 = 12;
		public static final byte command13 = 13;
		public static final byte command15 = 15;
		public static final byte command16 = 16;
		public static final byte command17 = 17;
		public static final byte command30 = 30;
		public static final byte command31 = 31;// 0x1F
		public static final byte command32 = 32;
		public static final byte command33 = 33;
		public static final byte command34 = 34;
		public static final byte command35 = 35;
		public static final byte command36 = 36; // 0x24
		public static final byte command37 = 37;
		public static final byte command38 = 38;
		public static final byte command39 = 39;
		public static final byte command40 = 40;

	}
}
