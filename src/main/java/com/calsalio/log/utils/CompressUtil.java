package com.calsalio.log.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a folder of log files for upload.
 */
public class CompressUtil {

    /**
     * Writes every file under srcDir into the zip file at zipPath (replacing it), with entry names
     * relative to srcDir. Returns false when srcDir is not a folder, holds no file, or writing fails.
     */
    public static boolean zipDir(String srcDir, String zipPath) {
        File dir = new File(srcDir);
        if (!dir.isDirectory()) {
            return false;
        }
        List<File> files = new ArrayList<>();
        HetLogFileUtil.collectFiles(srcDir, files);
        if (files.isEmpty()) {
            return false;
        }
        File zipFile = new File(zipPath);
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        String base = dir.getAbsolutePath();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            for (File file : files) {
                String name = file.getAbsolutePath().substring(base.length() + 1).replace(File.separatorChar, '/');
                out.putNextEntry(new ZipEntry(name));
                try (InputStream in = new FileInputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            zipFile.delete();
            return false;
        }
    }
}
