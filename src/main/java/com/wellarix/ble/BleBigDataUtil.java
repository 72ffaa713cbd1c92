/*
 * Receives two bulk transfers, T1 samples and sleep samples, reassembles them from many small
 * frames and parses them into timestamped records for export. processFrame is the entry point. A
 * CRC-checked start frame (0x30 or 0x33) yields a TStartFrame with the start time, cycle, record
 * total and packet count, and picks which stream later data frames go to. Data frames carry a
 * sequence number and fill the stream's part buffer 18 bytes at a time; a buffer ending in 5A A5
 * with a valid segment checksum is stored. saveT1Data and timeParseSleep then build records, and
 * saveToFile exports and resets. All state is static, and one part-frame counter serves both
 * streams.
 */
package com.wellarix.ble;

import com.wellarix.entity.DeviceBigData;
import com.wellarix.entity.TStartFrame;
import com.wellarix.utils.POIUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BleBigDataUtil {

    public static final byte    CMD_16       = 0x10;
    public static final byte    CMD_17       = 0x11;
    public static final byte    CMD_18       = 0x12;
    public static final byte    CMD_19       = 0x13;


    // 命令
    public static final byte    CMD_0        = 0b00000000;
	/**
	 * The top two bits of a sleep sample's high byte. Both set marks sleep type 1, and both are
	 * stripped before the value is read.
	 */
	public static final byte    SLEEP_FLAG_MASK = (byte) 0b11000000;
    /**
     * processFrame treats a first byte of CMD_T1_START or CMD_SLEEP_START as a start frame and
     * anything else as a data frame.
     */
    public static final byte    CMD_T1_START = 0b00110000;
    public static final byte    CMD_49       = 0b00110001;
    public static final byte    CMD_50       = 0b00110010;
    public static final byte    CMD_SLEEP_START = 0b00110011;

    private static List<DeviceBigData> deviceBigDataList = new ArrayList<DeviceBigData>();
    private static List<TData> t1DataList = new ArrayList<BleBigDataUtil.TData>();
    private static List<SleepData> sleepDataList = new ArrayList<BleBigDataUtil.SleepData>();

    /**
     * Per-stream transfer state; t1Info and sleepInfo each hold one instance.
     */
    public static class BigDataInfo {
        public TStartFrame startFrame = new TStartFrame();

        /**
         * While frames arrive, this counts samples received, including partly received segments,
         * and is rolled back on errors. After the end frame it is 0, and the parse methods then
         * reuse it as the insert position in the record list.
         */
        int dataIndex = 0;          //   条数记录
        /**
         * Timestamp of the latest generated record. processFrame sets it to the start time, and
         * parsing advances it by one cycle per record.
         */
        long baseTime = 0;
        /**
         * Holds verified segment buffers, each at index segment number minus one.
         */
        ArrayList<byte[]> frames = new ArrayList<byte[]>();

        /**
         * Collects the current segment, 25 × 18 bytes. processFrame allocates it on a start frame
         * with a nonzero total, and it is replaced after each complete 25-frame segment.
         */
        byte[] partBuffer;
    }

    public static class TData {
    	public String time;
    	public String value;
    }

    public static class SleepData {
    	public String time;
    	public int sleepType;
    	public int value;
    }

    public static BigDataInfo t1Info = new BigDataInfo();
    public static BigDataInfo sleepInfo = new BigDataInfo();

    private enum mDataType {
        TypeT1,
        TypeSleep,
        TypeNull
    }

    /**
     * Starts as TypeT1, so data frames that arrive before any start frame go to the T1 handler.
     */
    private static mDataType currentDataType = mDataType.TypeT1;

	public static byte[] requestT1Start() {
		return BleCommUtil.buildCommand(CMD_T1_START);
	}

	public static byte[] requestT1Frame() {
		return BleCommUtil.buildCommand(CMD_16);
	}

	public static byte[] requestT1Finish() {
		return BleCommUtil.buildCommand((byte) 0x90);
	}

	public static byte[] requestCmd49() {
		return BleCommUtil.buildCommand(CMD_49);
	}

	public static byte[] requestCmd17() {
		return BleCommUtil.buildCommand(CMD_17);
	}

	public static byte[] requestCmd50() {
		return BleCommUtil.buildCommand(CMD_50);
	}

	public static byte[] requestCmd18() {
		return BleCommUtil.buildCommand(CMD_18);
	}

	public static byte[] requestCmd51() {
		return BleCommUtil.buildCommand(CMD_SLEEP_START);
	}

	public static byte[] requestCmd19() {
		return BleCommUtil.buildCommand(CMD_19);
	}

	public static byte[] requestCmd_109() {
		return BleCommUtil.buildCommand((byte) 0x93);
	}


	/**
	 * <p>将数据帧转换成十六进制字符串</p>
	 */
    public static String toHexString(byte[] frame) {
        // Reverses the payload bytes between the header and the checksum, so the last payload byte
        // comes first in the hex.
        frame = BleCommUtil.reversePayload(frame);
        return ByteUtil.bytesToHex(frame);
    }


    /**
     * Returns the hex index of the first 5A A5 that starts on a sample boundary, or -1.
     */
    private static int findMarker(String hex) {
        // Starting at hex index 4 skips the command and sequence bytes, and stepping by 4 keeps to
        // two-byte sample boundaries. Callers turn the result into a sample count with i/4 − 1.
        // For example, a marker at index 12 (byte 6) has two samples before it, in bytes 2–5.
        for (int i = 4; i + 4 <= hex.length(); i += 4) {
            if (hex.startsWith("5AA5", i))
                return i;
        }
        return -1;
    }


    /**
     * Shared by both streams and 0 after a reset. The frame handlers pre-increment it and compare
     * it with byte 1 of each data frame.
     */
    private static int partFrameCount = 0;      // 部分帧序号, 达到25时为一个分包的最后一个部分帧

    /**
     * <p>判断是否有大数据</p>
     *
     * @return T1与睡眠都存在大数据返回true, 否则返回false
     */
    public static boolean hasBigData() {
        // The interval field is zero after resetAll and after a start frame announcing no records.
        // So this is true only when both streams have announced data.
        return t1Info.startFrame.getInterval() != 0 && sleepInfo.startFrame.getInterval() != 0;
    }

    /**
     * <p>全部重置
     * <br>重置大数据结构</p>
     */
    public static void resetAll() {
        // Clears both streams and the record lists; partFrameCount and currentDataType are left as
        // they are.
        t1Info.dataIndex = 0;
        t1Info.baseTime = 0;
        t1Info.frames.clear();
        t1Info.partBuffer = null;
        t1Info.startFrame.setCycleCount(0);
        t1Info.startFrame.setInterval(0);
        t1Info.startFrame.setFlags(0);
        t1Info.startFrame.setStartTime(0);

        sleepInfo.dataIndex = 0;
        sleepInfo.baseTime = 0;
        sleepInfo.frames.clear();
        sleepInfo.partBuffer = null;
        sleepInfo.startFrame.setCycleCount(0);
        sleepInfo.startFrame.setInterval(0);
        sleepInfo.startFrame.setFlags(0);
        sleepInfo.startFrame.setStartTime(0);

        t1DataList.clear();
        sleepDataList.clear();
        deviceBigDataList.clear();
    }


    /**
     * <p>保存到本地文件, 直接在这里全部重置</p>
     *
     * @return false when either file could not be written; the data is reset either way
     */
    public static boolean saveToFile(String sn) {
    	long tm1 = System.currentTimeMillis();
    	// The file names are built from the start times before resetAll zeroes them. Both exports
    	// are attempted, because &= does not short-circuit.
    	boolean saved = POIUtil.exportT1Data(t1DataList, "T" + sn + DateUtil.formatTimestamp(t1Info.startFrame.getStartTime()));
		saved &= POIUtil.exportSleepData(sleepDataList, "S" + sn + DateUtil.formatTimestamp(sleepInfo.startFrame.getStartTime()));
		resetAll();

    	long tm2 = System.currentTimeMillis();
    	System.out.println("写入文件时间：" + (tm2 - tm1));
    	return saved;
    }


    /**
     * <p>解析T1大数据并保存到内存</p>
     */
    public static void saveT1Data() {
		// Records are inserted at dataIndex, so this relies on the end frame having set dataIndex
		// back to 0, with an empty target list.
		parseT1Data(t1Info, t1DataList);
    }


    /**
     * <p>解析睡眠大数据并保存到内存</p>
     */
	public static void timeParseSleep() {

	    long tm1 = System.currentTimeMillis();
	    parseSleepEntries(sleepInfo, sleepDataList);
	    long tm2 = System.currentTimeMillis();
	    System.out.println("解析Sleep时间：" + (tm2 - tm1));
	}


	/**
	 * <p>解析已保存的T1大数据
	 * <br>这里不清除缓冲区的数据</p>
	 */
	private static void parseT1Data(BigDataInfo dataInfo, List<TData> target) {
		// Does nothing when no start frame has announced records.
		if (dataInfo == null || dataInfo.startFrame.getInterval() == 0)
			return;

		byte[] part = new byte[2];
		int cycleCount = dataInfo.startFrame.getCycleCount();

		DecimalFormat df = new DecimalFormat("######0.00");
		for (int i = 0; i < dataInfo.frames.size(); ++i) {
			// Samples are two bytes, low byte first, and the pair is swapped so the hex reads high
			// byte first. The loop stops at the first 5A A5, so the marker, the checksum and any
			// stale bytes after them are never read.
			for (int j = 0; j < dataInfo.frames.get(i).length; j += 2) {
				part[0] = dataInfo.frames.get(i)[j + 1];
				part[1] = dataInfo.frames.get(i)[j];

				if (part[0] == (byte) 0xA5 && part[1] == (byte) 0x5A)
	    			break;

				String temper = ByteUtil.bytesToHex(part);
	            // Parsed as unsigned 16-bit and divided by 100: bytes 34 12 give 0x1234 = 4660,
	            // formatted as 46.60.
	            double tend = Integer.parseInt(temper, 16);

	            tend /= 100;
	            TData data = new TData();
	            data.value = df.format(tend);
	            // Time advances before each record is made, so the first record is one cycle after
	            // the start time. cycleCount is at most 65535, so cycleCount * 1000 fits in int.
	            dataInfo.baseTime = cycleCount * 1000 + dataInfo.baseTime;
	            data.time = DateUtil.formatTimestamp(dataInfo.baseTime);
	            // List.add at an index throws IndexOutOfBoundsException if dataIndex exceeds the
	            // list size. dataIndex and baseTime keep advancing, so a second call continues
	            // where the first ended.
	            target.add(dataInfo.dataIndex, data);
	            ++dataInfo.dataIndex;
			}
		}
	}


	/**
	 * <p>解析已保存的睡眠大数据
	 * <br>这里不清除缓冲区的数据</p>
	 */
	private static void parseSleepEntries(BigDataInfo dataInfo, List<SleepData> target) {
		if (dataInfo == null || dataInfo.startFrame.getInterval() == 0)
			return;

		byte[] part = new byte[2];
		int cycleCount = dataInfo.startFrame.getCycleCount();

		for (int i = 0; i < dataInfo.frames.size(); ++i) {
			for (int j = 0; j < dataInfo.frames.get(i).length; j += 2) {

				part[0] = dataInfo.frames.get(i)[j + 1];
				part[1] = dataInfo.frames.get(i)[j];

				// 是否为结束标记
				if (part[0] == (byte) 0xA5 && part[1] == (byte) 0x5A)
					break;

				SleepData data = new SleepData();

				// 高两位均置位时类型为1
				if ((part[0] & SLEEP_FLAG_MASK) == SLEEP_FLAG_MASK) {
					data.sleepType = 1;
				} else {
					data.sleepType = 0;
				}

				part[0] &= 0b00111111;
				part[0] &= ~SLEEP_FLAG_MASK;

				// The remaining 14 bits form the value: stored bytes 02 C1 give type 1 and 0x0102
				// = 258.
				byte[] sleepTimeGroup = new byte[] { 0x00, 0x00, part[0], part[1] };
				data.value = ByteUtil.bytesToInt(sleepTimeGroup);

				// Timing works as in the T1 path: time advances by one cycle per record, applied
				// before the record is made.
				dataInfo.baseTime = cycleCount * 1000 + dataInfo.baseTime;
				data.time = DateUtil.formatTimestamp(dataInfo.baseTime);
				target.add(dataInfo.dataIndex, data);
				++dataInfo.dataIndex;
			}
		}
	}


	private static void clearSleepList(BigDataInfo dataInfo, List<SleepData> target) {
	}


    /**
     * <p>合并大数据</p>
     */
    @SuppressWarnings("unused")
	private static void mergeDeviceData() {
    	int minSize = t1DataList.size();
    	if (t1DataList.size() > sleepDataList.size()) {
    		minSize = sleepDataList.size();
    	}

    	for (int i = 0; i < minSize; ++i) {
    		DeviceBigData deviceData = new DeviceBigData();
    		deviceData.setAddress(t1DataList.get(i).time);
    		deviceData.setData(t1DataList.get(i).value);
    		deviceData.setCount(sleepDataList.get(i).sleepType);
    		deviceData.setLength(sleepDataList.get(i).value);
    		deviceBigDataList.add(i, deviceData);
    	}
    }


    /**
     * <p>返回数据包数目（分包数目）</p>
     */
    private static int calcPacketCount(int interval) {
    	// Converts a record total into a packet count at 223 records per packet, rounded up.
    	// Totals below 223, including 0, give 1; 223 gives 1, 224 gives 2 and 447 gives 3.
    	if (interval / 223 == 0)
            return 1;

        return interval % 223 == 0 ? interval / 223 : interval / 223 + 1;
    }


    /**
     * <p>解析头帧</p>
     *
     * @param data 头帧数据
     */
    private static TStartFrame parseStartFrame(byte[] data) {
    	System.out.println("parseStartFrame, data=" + ByteUtil.bytesToHex(data));
        TStartFrame startFrame = new TStartFrame();

        // Only a length byte of 0x0B, meaning ten payload bytes, is accepted. Any other length
        // returns null, which processFrame reports as an error frame.
        if (data[1] == 0x0b) {
	        // 提取启动时间
        	byte[] cacheStartTime = new byte[] {
        			data[5], data[4], data[3], data[2]
        	};
            int startTime = ByteUtil.bytesToInt(cacheStartTime);

            // Bytes 2–5, reversed, form the start time; it is widened to long before multiplying
            // by 1000.
            startFrame.setStartTime(1000 * (long) startTime);

	        // 提取周期
	        byte[] cCycle = new byte[] { data[7], data[6] };
	        String cycle = ByteUtil.bytesToHex(cCycle);

	        // Bytes 6–7, reversed and parsed as hex, give an unsigned cycle count from 0 to 65535.
	        int iCycle = Integer.parseInt(cycle, 16);
	        startFrame.setCycleCount(iCycle);

	        // 提取条数
        	byte[] cacheInterval = new byte[] {
        			data[11], data[10], data[9], data[8]
        	};
        	// Bytes 8–11, reversed, give the record total. A total of 0 leaves flags unset.
        	int interval = ByteUtil.bytesToInt(cacheInterval);
        	startFrame.setInterval(interval);

            if (interval != 0) {
            	// 计算帧数
                int packetCount = calcPacketCount(interval);
                startFrame.setFlags(packetCount);
            }

            System.out.println("startTime = " + DateUtil.formatTimestamp(startFrame.getStartTime())
            		+ "interval = " + startFrame.getCycleCount() + "sumNum = " + startFrame.getInterval()
            		+ "pkgNum = " + startFrame.getFlags());

            return startFrame;
        } else {
            return null;
        }
    }


    private static void storePartData(BigDataInfo dataInfo, byte[] data) {
    	// Nothing is stored before a start frame has allocated the buffer, or while the counter is
    	// 0.
    	if (dataInfo.partBuffer == null || partFrameCount < 1)
    		return;

    	// Frame n fills from byte (n − 1) × 18 onward, so frame 3 starts at 36. Data from byte 2
    	// is copied, and anything past the 450-byte buffer is dropped.
    	int offset = (partFrameCount - 1) * 18;
    	for (int i = 2, j = 0; i < data.length && offset + j < dataInfo.partBuffer.length; ++i, ++j)
            dataInfo.partBuffer[j + offset] = data[i];
    }


    /**
     * Clears the one counter both streams share, whichever info is passed.
     */
    private static void resetPartCounter(BigDataInfo partInfo) {
    	partFrameCount = 0;
    }


	/**
	 * Drops all stored segments and the running count. baseTime, startFrame and partBuffer are
	 * kept.
	 */
	private static void resetInfo(BigDataInfo info) {
    	info.dataIndex = 0;
    	info.frames.clear();
        resetPartCounter(info);
	}


	/**
	 * Handles one T1 data frame and returns a state string. Byte 0 must be 0xFF and byte 1 must be
	 * the next sequence number. A frame without a marker counts as nine samples. A marker at frame
	 * 25, or when the count reaches the total, lets the segment checksum decide between storing
	 * the buffer and rolling the segment back. A marker anywhere else means data was lost.
	 */
	private static String processT1Frame(byte[] data, BigDataInfo dataInfo) {
		String state = "";

		String hexString = ByteUtil.bytesToHex(data);

		if (++partFrameCount == data[1]) {                  // 帧序号对上

			if (data[0] != (byte) 0xFF) {
				state = "error_part_t1";
				// Rolls back the nine samples counted for each earlier frame of this segment, so a
				// resent segment is counted only once.
				dataInfo.dataIndex -= 9 * (partFrameCount - 1);
				resetPartCounter(dataInfo);
				System.out.println( "--- T1 sn error --- ");
			} else if (findMarker(hexString) >= 0) {
    			// Adds the samples that come before the marker, i/4 − 1 of them.
    			dataInfo.dataIndex += findMarker(hexString) / 4 - 1;
    			if (dataInfo.dataIndex < dataInfo.startFrame.getInterval()) {
    				if (partFrameCount == 25) {
    					storePartData(dataInfo, data);		// 最后一个部分帧

				    	if (BleCommUtil.isSegmentCrcValid(dataInfo.partBuffer)) {     // 先检查分帧的CRC
				            // The index comes from the cumulative count: it is 0 after 223 samples
				            // and 1 after 446. Segments must arrive in order, since ArrayList.add
				            // throws when the index is past the end.
				            dataInfo.frames.add(calcPacketCount(dataInfo.dataIndex) - 1, dataInfo.partBuffer);
				            // The stored buffer stays in the list, so the next segment needs a
				            // fresh one.
				            t1Info.partBuffer = new byte[25 * 18];
				            state = "process_t1_frame";
				            System.out.println("--- T1 part over ---");
				    	} else {
				    		state = "error_part_t1";
				    		// Undoes both the earlier frames and the samples before the marker,
				    		// restoring the count to the start of this segment.
				    		dataInfo.dataIndex -= 9 * (partFrameCount - 1) + (findMarker(hexString) / 4 - 1);
				    		System.out.println( "--- T1  part crc error --- ");
				    	}

				    	resetPartCounter(dataInfo);
    		    	} else {
    		    		// An early marker in the final packet drops the whole transfer. In an
    		    		// earlier packet, only this segment is rolled back.
    		    		if (calcPacketCount(dataInfo.dataIndex) == dataInfo.startFrame.getFlags()) {
    		    			state = "error_t1_frame";
    		    			resetInfo(dataInfo);
    		    			System.out.println("--- T1 data lost ---");
    		    		} else {
    		    			state = "error_part_t1";
    		    			dataInfo.dataIndex -= 9 * (partFrameCount - 1) + (findMarker(hexString) / 4 - 1);
    		    			resetPartCounter(dataInfo);
    		    			System.out.println("--- T1 part lost --- ");
    		    		}
    		    	}
    	    	} else if (dataInfo.dataIndex == dataInfo.startFrame.getInterval()) {
    	    		storePartData(dataInfo, data);	// 最后一个部分帧

			    	if (BleCommUtil.isSegmentCrcValid(dataInfo.partBuffer)) {     // 先检查分帧的CRC
			            dataInfo.frames.add(calcPacketCount(dataInfo.dataIndex) - 1, dataInfo.partBuffer);
			            state = "end_t1_frame";
			            // Reset here so the parse methods insert records from position 0.
			            dataInfo.dataIndex = 0;
			            System.out.println("--- T1 end ---");
			    	} else {
			    		state = "error_part_t1";
			    		dataInfo.dataIndex -= 9 * (partFrameCount - 1) + (findMarker(hexString) / 4 - 1);
			    		System.out.println( "--- T1 last part crc error --- ");
			    	}

    	    		resetPartCounter(dataInfo);
    	    	} else {
    	    		// More samples arrived than were announced, so the transfer is dropped.
    	    		state = "error_t1_frame";
    	    		resetInfo(dataInfo);
    	    		System.out.println("--- T1 data more ---");
    	    	}
    		} else {
    			// With no marker, the whole frame is payload and counts as nine samples.
    			storePartData(dataInfo, data);
    			dataInfo.dataIndex += 9;
    			state = "part_t1_frame";
    		}
		} else {
			// A sequence mismatch is handled like a bad first byte.
			state = "error_part_t1";
			dataInfo.dataIndex -= 9 * (partFrameCount - 1);
			resetPartCounter(dataInfo);
			System.out.println( "--- T1 sn error --- ");
		}

		System.out.println("--- T1 mPartPkgFrameSn = " + partFrameCount + " - sum = " + dataInfo.dataIndex + " ---");
		return state;
	}


	/**
	 * Follows the same protocol and states as processT1Frame, using sleep state names. The counter
	 * is reset inside each branch instead of after the last-segment check.
	 */
	private static String processSleepFrame(byte[] data, BigDataInfo dataInfo) {
		String state = "";

		String hexString = ByteUtil.bytesToHex(data);

		if (++partFrameCount == data[1]) {
			if (data[0] != (byte) 0xFF) {
				state = "error_part_sleep";
				dataInfo.dataIndex -= 9 * (partFrameCount - 1);
				resetPartCounter(dataInfo);
				System.out.println( "--- Sleep sn error --- ");
			} else if (findMarker(hexString) >= 0) {
				dataInfo.dataIndex += findMarker(hexString) / 4 - 1;

				if (dataInfo.dataIndex < dataInfo.startFrame.getInterval()) {
		    		if (partFrameCount == 25) {
		    			storePartData(dataInfo, data);

		    			// 最后一个部分帧
				    	if (BleCommUtil.isSegmentCrcValid(dataInfo.partBuffer)) {
				    		dataInfo.frames.add(calcPacketCount(dataInfo.dataIndex) - 1, dataInfo.partBuffer);
				    		// Allocates a fresh buffer for the next segment, as in the T1 path.
				    		sleepInfo.partBuffer = new byte[25 * 18];
				    		state = "process_sleep_frame";
				    		resetPartCounter(dataInfo);
				    		System.out.println("--- Sleep part over ---");
				    	} else {
				    		state = "error_part_sleep";
				    		dataInfo.dataIndex -= 9 * (partFrameCount - 1) + (findMarker(hexString) / 4 - 1);
				    		resetPartCounter(dataInfo);
				    		System.out.println( "--- Sleep part crc error --- ");
				    	}

		    		} else {
		    			if (calcPacketCount(dataInfo.dataIndex) == dataInfo.startFrame.getFlags()) {
		    				state = "error_sleep_frame";
		    				resetInfo(dataInfo);
		    				System.out.println("--- Sleep data lost ---");
		    			} else {
		    				state = "error_part_sleep";
		    				dataInfo.dataIndex -= 9 * (partFrameCount - 1) + (findMarker(hexString) / 4 - 1);
		    				resetPartCounter(dataInfo);
		    				System.out.println("--- Sleep part lost --- ");
		    			}
		    		}
		    	} else if (dataInfo.dataIndex == dataInfo.startFrame.getInterval()) {	// 最后一个部分帧
		    		storePartData(dataInfo, data);
			    	if (BleCommUtil.isSegmentCrcValid(dataInfo.partBuffer)) {     // 先检查分帧的CRC
			            dataInfo.frames.add(calcPacketCount(dataInfo.dataIndex) - 1, dataInfo.partBuffer);
			            state = "end_sleep_frame";
			            dataInfo.dataIndex = 0;
			            resetPartCounter(dataInfo);
			            System.out.println("--- Sleep end ---");
			    	} else {
			    		state = "error_part_sleep";
			    		dataInfo.dataIndex -= 9 * (partFrameCount - 1) + (findMarker(hexString) / 4 - 1);
			    		resetPartCounter(dataInfo);
			    		System.out.println("--- Sleep last part crc error --- ");
			    	}
		    	} else {
		    		state = "error_sleep_frame";
		    		resetInfo(dataInfo);
		    		System.out.println("--- Sleep data more ---");
		    	}
			} else {
    			storePartData(dataInfo, data);
    			dataInfo.dataIndex += 9;
    			state = "part_sleep_frame";
    		}
    	} else {
    		state = "error_part_sleep";
    		dataInfo.dataIndex -= 9 * (partFrameCount - 1);
    		resetPartCounter(dataInfo);
    		System.out.println( "--- Sleep sn error --- ");
    	}

		System.out.println("--- Sleep mPartPkgFrameSn = " + partFrameCount + " - sum = " + dataInfo.dataIndex + " ---");
		return state;
	}


    public static String processFrame(byte[] data) {
        // Frames shorter than two bytes have no sequence byte and are ignored with a null state.
        if (data.length < 2) {
            return null;
        }

        String state = null;

        if (data[0] == CMD_T1_START) {
        	// Only start frames get the frame CRC check. Data frames must start with 0xFF, which
        	// isCrcValid rejects for its 0x80 bit, so they rely on the segment checksum instead.
        	if (BleCommUtil.isCrcValid(data)) {
        		TStartFrame startFrame = parseStartFrame(data);

        		if (startFrame != null) {
        			// dataIndex, frames and partFrameCount are not reset here; they keep whatever
        			// resetAll or earlier error paths left.
        			t1Info.startFrame = startFrame;
        			if (t1Info.startFrame.getInterval() != 0) {
        				state = "start_t1_frame";
        				t1Info.baseTime = t1Info.startFrame.getStartTime();
        				currentDataType = mDataType.TypeT1;
        				t1Info.partBuffer = new byte[25 * 18];
        			} else {
        				// A total of 0 reports the stream finished at once, leaving
        				// currentDataType and the part buffer unchanged.
        				state =  "end_t1_frame";
        			}
        		} else {
        			state = "error_t1_frame";
        		}
        	} else {
        		state = "error_t1_frame";
        	}
        } else if (data[0] == CMD_SLEEP_START) {
        	if (BleCommUtil.isCrcValid(data)) {
        		TStartFrame startFrame = parseStartFrame(data);

        		if (startFrame != null) {
        			sleepInfo.startFrame = startFrame;
        			if (sleepInfo.startFrame.getInterval() != 0) {
                        state = "start_sleep_frame";
                        sleepInfo.baseTime = sleepInfo.startFrame.getStartTime();
                        currentDataType = mDataType.TypeSleep;
                        sleepInfo.partBuffer = new byte[25 * 18];
                    } else {
                        state = "end_sleep_frame";
                    }
        		} else {
        			state = "error_sleep_frame";
        		}
        	} else {
        		state = "error_sleep_frame";
        	}
        } else {
        	// 数据
            if (currentDataType == mDataType.TypeT1) {
    			state = processT1Frame(data, t1Info);
            } else if (currentDataType == mDataType.TypeSleep) {
    			state = processSleepFrame(data, sleepInfo);
            }
        }

        return state;
    }

}
