/*
 * Drives AudioDecoder by hand. main decodes one recorded text file, and decodeDirectory decodes
 * each entry of one folder and prints the analyzer's description and message for every non-null
 * result.
 */
package com.dalravik.decode;

import java.io.File;
import java.util.List;

/**
 * 测试类
 */
public class Test {

	private AudioDecoder decoder;
	private AudioResultAnalyzer analyzer=new AudioResultAnalyzer();

	public void decodeFile() {
		File file = new File("C:/Users/user/Desktop/AudioAnalyze0507/GT_S7568_05_07_09_29_09.txt");
		decoder = new AudioDecoder(file);
		decoder.decode(null, true);
	}

	public static void main(String[] args) {
		Test test = new Test();
		test.decodeFile();
	}

	public void decodeDirectory()
	{
		int filecnt=0;
		// list() returns null when this path is not a readable directory, so the loop below needs
		// the folder to exist.
		File file = new File("E:/BaiduYunDownload/音频通信测试数据V0.4/026 GT-S7568-20140507");

		String[] list = file.list();
		for(int i=0;i<list.length;i++)
		{
			// listFiles() is read again on each pass and indexed by the same i as list(), so both
			// calls must give their entries in the same order.
			File dir = file.listFiles()[i];
			System.out.println("--------------------------Decode:"+list[i]+"--------------------------");
			decoder = new AudioDecoder(dir);
			List<AudioDecodeResult> results = decoder.decode(null, true);
			if(results!=null)
			{
				int size=results.size();
				for(int j=0;j<size;j++)
				{
					AudioDecodeResult result = results.get(j);
					if(result!=null)
					{
						final String descstr=analyzer.describeResult(result);
						// analyze returns an object, and only its message field is printed here.
						final String datastr=analyzer.analyze(result).message;
						System.out.println(descstr);
						System.out.println(datastr);
					}
				}


			}
			System.out.println("--------------------------Decode:"+list[i]+"--------------------------");
			System.out.println();
			filecnt++;
			System.out.println(filecnt);

		}
	}
}
