/*
 * Exports lists of T1 or sleep records to an .xls workbook built with Apache POI HSSF. Each export
 * splits its list into sheets of at most MAX_ROWS_PER_SHEET data rows, names every sheet after the
 * time of its first record and starts it with a header row from createT1Sheet or createSleepSheet.
 * It then passes the workbook to writeWorkbook, which replaces the file on external storage.
 * Nothing is shared between calls; each builds its own workbook.
 */
package com.wellarix.utils;

import android.os.Environment;

import com.wellarix.ble.BleBigDataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class POIUtil {
    /**
     * 将创建的workbook写入文件
     *
     * @return false when the file could not be written
     */
    private static boolean writeWorkbook(HSSFWorkbook wb, String sheetName) {
        // Target is <external storage>/azs/<sheetName>.xls; mkdirs' result is unchecked, so a
        // missing directory shows up later as an IOException when the file is created or opened.
        FileOutputStream fOut = null;
        try {
            File directory = Environment.getExternalStorageDirectory();
            File pathFile = null;
            String filePath = directory + "/azs/";
            pathFile = new File(filePath);
            if (!pathFile.exists()) {
                pathFile.mkdirs();
            }
            File file = new File(pathFile, sheetName + ".xls");
            if (!file.exists()) {
                file.createNewFile();
            } else {
                // An existing file is deleted and recreated before writing.
                file.delete();
                file.createNewFile();
            }
            fOut = new FileOutputStream(file);
            wb.write(fOut);
            // true is returned only after wb.write completes; the finally block still closes the
            // stream, and a close failure is printed without changing the result.
            return true;
        } catch (IOException e) {
            // Errors go to standard output and are reported only through the false return.
            System.out.println(e.toString());
            return false;
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                System.out.println(e.toString());
            }
        }
    }

    private static HSSFSheet createT1Sheet(HSSFWorkbook wb, String sheetName) {
        // Row 0 holds the headers, so data rows start at index 1. POI's createSheet rejects a name
        // already used in the workbook, so two chunks whose first records share a time string
        // would throw.
        HSSFSheet s = wb.createSheet(sheetName);
        HSSFRow r0 = s.createRow(0);
        HSSFCell c00 = r0.createCell(0);
        c00.setCellValue("Time");
        HSSFCell c01 = r0.createCell(1);
        c01.setCellValue("T1");
        return s;
    }

    private static HSSFSheet createSleepSheet(HSSFWorkbook wb, String sheetName) {
        // Same layout as createT1Sheet, with a third header column.
        HSSFSheet s = wb.createSheet(sheetName);
        HSSFRow r0 = s.createRow(0);
        HSSFCell c00 = r0.createCell(0);
        c00.setCellValue("Time");
        HSSFCell c01 = r0.createCell(1);
        c01.setCellValue("SleepState");
        HSSFCell c02 = r0.createCell(2);
        c02.setCellValue("MoveTimes");
        return s;
    }

    /**
     * @return false when the file could not be written
     */
    public static boolean exportT1Data(List<BleBigDataUtil.TData> dataArray, String sheetName) {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet s;// 以首条数据的时间命名sheet
        HSSFRow r;// 行
        HSSFCell c;// 列

        // With 3200 records, sheets = 2 and leftRows = 200, giving sheets for indices 0-1499,
        // 1500-2999 and 3000-3199. An empty list runs neither branch, so a workbook with no sheets
        // is written.
        int sheets = dataArray.size() / Constants.MAX_ROWS_PER_SHEET;
        int leftRows = dataArray.size() % Constants.MAX_ROWS_PER_SHEET;
        if (sheets > 0) {
            for (int i = 0; i < sheets; i++) {
                // 以首条数据的时间命名sheetName
                int hh = i * Constants.MAX_ROWS_PER_SHEET;
                // hh is the list index of this sheet's first record.
                String t = dataArray.get(hh).time;
                s = createT1Sheet(wb, t);
                for (int j = 0; j < Constants.MAX_ROWS_PER_SHEET; j++) {
                        // j + 1 skips the header row.
                        r = s.createRow(j + 1);
                        c = r.createCell(0);
                        c.setCellValue(dataArray.get(hh + j).time);
                        c = r.createCell(1);
                        c.setCellValue(dataArray.get(hh + j).value);
                }
            }
        }
        if (leftRows > 0) {
            // The remainder starts right after the last full sheet, at index 3000 in the example
            // above.
            int hh = sheets * Constants.MAX_ROWS_PER_SHEET;
            String t = dataArray.get(hh).time;
            s = createT1Sheet(wb, t);
            for (int j = 0; j < leftRows; j++) {
                    r = s.createRow(j + 1);
                    c = r.createCell(0);
                    c.setCellValue(dataArray.get(hh + j).time);
                    c = r.createCell(1);
                    c.setCellValue(dataArray.get(hh + j).value);
            }
        }
        // The sheetName parameter names the file here; the sheets are named by record time.
        return writeWorkbook(wb, sheetName);
    }

    /**
     * @return false when the file could not be written
     */
    public static boolean exportSleepData(List<BleBigDataUtil.SleepData> dataArray, String sheetName) {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet s;// 以首条数据的时间命名sheet
        HSSFRow r;// 行
        HSSFCell c;// 列

        // Chunking matches exportT1Data; only the columns differ.
        int sheets = dataArray.size() / Constants.MAX_ROWS_PER_SHEET;
        int leftRows = dataArray.size() % Constants.MAX_ROWS_PER_SHEET;
        if (sheets > 0) {
            for (int i = 0; i < sheets; i++) {
                // 以首条数据的时间命名sheetName
                int hh = i * Constants.MAX_ROWS_PER_SHEET;
                String t = dataArray.get(hh).time;
                s = createSleepSheet(wb, t);
                for (int j = 0; j < Constants.MAX_ROWS_PER_SHEET; j++) {
                    r = s.createRow(j + 1);
                    c = r.createCell(0);
                    c.setCellValue(dataArray.get(hh + j).time);
                    c = r.createCell(1);
                    // sleepType fills the SleepState column and value fills MoveTimes, in
                    // createSleepSheet's header order.
                    c.setCellValue(dataArray.get(hh + j).sleepType);
                    c = r.createCell(2);
                    c.setCellValue(dataArray.get(hh + j).value);
                }
            }
        }
        if (leftRows > 0) {
            int hh = sheets * Constants.MAX_ROWS_PER_SHEET;
            String t = dataArray.get(hh).time;
            s = createSleepSheet(wb, t);
            for (int j = 0; j < leftRows; j++) {
                r = s.createRow(j + 1);
                c = r.createCell(0);
                c.setCellValue(dataArray.get(hh + j).time);
                c = r.createCell(1);
                c.setCellValue(dataArray.get(hh + j).sleepType);
                c = r.createCell(2);
                c.setCellValue(dataArray.get(hh + j).value);
            }
        }
        return writeWorkbook(wb, sheetName);
    }

}
