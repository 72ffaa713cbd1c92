/*
 * Turns one history-sync text message into a HistoryDataObject. The text is split on " EL " into
 * parts: a leading "BF <version>" part, then blocks, each opened by a "BT <yyyyMMddHHmm>
 * <seconds>" part, filled by raw sample strings and closed by an "ET " part. parseString walks the
 * parts in order and keeps the current block's start time, interval and pending samples in local
 * variables. getVersionString supplies the version, and parseDataString turns each raw string into
 * values that parseString then stamps with times. Samples reach the result only when their block's
 * ET part is seen, and any malformed part makes the whole call return null.
 */
package com.eltetix.ble;

import android.util.Log;

import com.eltetix.bean.DataObject;
import com.eltetix.bean.ParsingXls;
import com.eltetix.util.DateUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HistoryDataParser {
	
	public static HistoryDataObject parseString(String data) {
		
		Log.i("HistoryDataParser", "Parse history data: \n" + data);
		
		// The prefix is checked on the raw input before trimming, so a message with leading
		// whitespace is rejected here.
		if (!data.startsWith("BF ")) {
			
			Log.i("HistoryDataParser", "history data not startsWith: BF");
			
			return null;
		}
		
		String dataString = data.trim();

		// A missing trailer is only logged, and parsing goes on.
		if (!dataString.endsWith("EF EL")) {
			
			Log.i("HistoryDataParser", "history data not end with EF EL");
			
		}
		
		HistoryDataObject dataObject = new HistoryDataObject();
		
		// Example: "BF 1 EL BT <time> 60 EL <raw> EL ET <time> EL EF EL" splits into "BF 1", "BT
		// <time> 60", "<raw>", "ET <time>" and "EF EL". The final "EF EL" keeps its suffix because
		// no space follows the last EL.
		String[] components = dataString.split(" EL ");
		
		if (components.length <= 0) {
			
			return null;
		}
		
		// 数据段开始时间

		Date beginTime = null;
		
		// 时间间隔
		int intervalTime = 0;
		
		// 暂存数据段
		List<DataObject> blockData = new ArrayList<DataObject>();
		
		// Every return inside this loop comes from the branches below. A part count of two or more
		// always returns from the trailer or ET branch on the last part.
		for (int i=0; i<components.length; i++) {
			
			String component = components[i];
			
			if(i==0) //认为是数据版本
			{
                String version = getVersionString(component);
				
				if(version==null)
				{
					return null;
				}
				
				dataObject.setVersion(version);
				
				Log.i("HistoryDataParser", "history data version " + version);
			}
			else if(components.length-1 == i && !component.startsWith("ET ")) // 认为是数据尾部
			{
				Log.i("HistoryDataParser", "history data parse success! " + dataObject);
				
				return dataObject;
			}
			else if(component.startsWith("BT ")) // 是一段数据的开始
			{
				// 检查是否上一段数据没有存入数据对象内
				
				if(blockData.size()!=0)
				{
					Log.e("HistoryDataParser", "begin time error:" + component);
					return null;
				}
				
				
				// The part must be "<yyyyMMddHHmm> <seconds>". A part without a space or with a
				// non-numeric interval gives null.
				component = component.replaceAll("BT ", "");
				
				int lastIndex = component.indexOf(" ");
				
				if(lastIndex < 0)
				{
					Log.e("HistoryDataParser", "begin time error:" + component);
					return null;
				}
				
				String beginTimeStr = component.substring(0, lastIndex);
				
				String interval = component.substring(lastIndex+1);
						
				beginTime = DateUtils.parseDate(beginTimeStr, "yyyyMMddHHmm");
				
				try {
					// The interval is in seconds. Zero or a negative value passes here but is
					// rejected when the block's ET part arrives.
					intervalTime = Integer.valueOf(interval);
				} catch (NumberFormatException e) {
					Log.e("HistoryDataParser", "begin time error:" + component);
					return null;
				}
			}
			else if(component.startsWith("ET ")) // 是一段数据结束
			{
				// 检查是否获得了开始时间、两数据间的时间间隔，以及切出了良好的数据段

				if(beginTime==null || blockData.size()<=0 || intervalTime<=0)
				{
					Log.e("HistoryDataParser", "end time error:" + component);
					
					Log.e("HistoryDataParser", "begin time:%@" + beginTime);
					Log.e("HistoryDataParser", "end time:%@" + ((Date)null));
					Log.e("HistoryDataParser", String.format("block data num:%d", blockData.size()));

					return null;
				}
				
				String endTimeStr = component.replaceAll("ET ", "");
				
				DateUtils.parseDate(endTimeStr, "yyyyMMddHHmm");
				
				// The block is complete, so its samples move into the result in the order they
				// were received.
				for (DataObject object: blockData) {
					
					dataObject.addObject(object);
					
				}
				
				// Resetting these is what lets the next BT part pass its empty-block check.
				// Without the reset, every second block would fail.
				blockData.clear();
				
				beginTime = null;
				
				intervalTime = 0;
				
				// An ET part that is also the last part ends the parse without needing an "EF"
				// trailer.
				if(components.length-1 == i)
				{
					Log.i("HistoryDataParser", "history data parse success! " + dataObject);
					
					return dataObject;
				}
				
			}
			else // 是具体的一串数据
			{
				// An empty list, for example from a one-character string, adds no samples and
				// leaves the block as it was.
				List<Double> samples = parseDataString(component);
				
				if (samples==null) {
					
					return null;
				}
				
				Calendar calendar = Calendar.getInstance();
				
				// The index continues from the samples already in the block, so each string's
				// samples follow those of the previous string.
				int index = blockData.size();
				
				for (Double sample: samples) {
					
					DataObject newObject = new DataObject();
					
					if(calendar!=null)
					{
						if(beginTime!=null)
						{
							calendar.setTime(beginTime);
						}
						
						// When beginTime is set, the calendar is reset to it for each sample, so
						// the offset is measured from the block start. With an interval of 60, a
						// first string of 3 samples gets offsets 0, 60 and 120 s, and the next
						// string of 2 samples starts at index 3, giving 180 and 240 s.
						calendar.add(Calendar.SECOND, index * intervalTime);

					}
					
					Date sampleDate = calendar.getTime();
					
					newObject.setTime(sampleDate);
					newObject.setValue(sample.floatValue());
					// Two text forms of the same instant are stored: a day key and a full stamp
					// down to seconds. Both use the default locale and time zone.
					newObject.setDateString(new SimpleDateFormat("yyyy-MM-dd").format(sampleDate));
					newObject.setDateTime(new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(sampleDate));
					blockData.add(newObject);
					
					index += 1;
				}
				
			}
		}
		
		// This is reached only when the text has no " EL " separator at all, because then the loop
		// ends after handling the version part.
		Log.e("HistoryDataParser", "history data format error, " + dataString);
		
		return null;
	}
	
	/**
	 * Returns null for a null part or one without the "BF " prefix. replace removes every "BF " in
	 * the part, not only the first, so "BF 2.1" gives "2.1".
	 */
	public static String getVersionString(String component) {
		
		if (component!=null && component.startsWith("BF ")) {
			
			String trimed = component.replace("BF ", "");
			
			return trimed;
		}
		
		return null;
	}
	
	
	/**
	 * 解析单串数据
	 * 
	 * 每两个字节组成一个原始值，再换算为温度
	 *
	 * @param source 单串原始数据
	 * @return 温度列表
	 */
	public static List<Double> parseDataString(String source) {

		List<Double> tempArray = new ArrayList<Double>();

		// Convert string to byte array
		byte[] tempByteArray = null;
		try {
			// ISO-8859-1 maps each char from U+0000 to U+00FF to the byte of the same value, so
			// each character of the string stands for one raw byte. Every Java platform supports
			// this charset.
			tempByteArray = source.getBytes("ISO-8859-1");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		if ((tempByteArray != null)) {
			// Bytes are taken in pairs. An odd final byte is ignored, and a string shorter than
			// two characters gives an empty list.
			for (int i = 0; i < tempByteArray.length / 2; i++) {

				// Big-endian: the first byte is the high byte. The masks undo sign extension, so
				// the bytes 0x01 and 0x9C give 0x0100 + 156 = 412 rather than a negative sum. The
				// result always lies between 0 and 65535.
				int temp = ((tempByteArray[2 * i] << 8) & 0xff00)
						+ (tempByteArray[2 * i + 1] & 0xff);

				// The raw value is handed to ParsingXls.getTemper, and its result is stored
				// unchanged.
				double realTemp = ParsingXls.getTemper(temp);

				tempArray.add(realTemp);
			}
		}

		return tempArray;
	}	

}
