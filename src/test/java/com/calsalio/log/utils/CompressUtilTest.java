/*
 * Drives the log upload path from end to end on Robolectric. Two records are written through
 * HetLogWriterImpl, and the files under the event and access folders are copied into
 * statistic/Upload and deleted from where they were. CompressUtil.zipDir then packs that folder
 * into one archive, which is opened with ZipFile to check that both records survived. A second
 * zipDir call, made after the folder is removed, checks the failure result.
 */
package com.calsalio.log.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calsalio.log.HetLogRecord;
import com.calsalio.log.io.ReadWriteUtils;
import com.calsalio.log.save.LogConstant;
import com.calsalio.log.save.impl.HetLogWriterImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The upload service's path: log files written by type are moved into the upload folder and
 * zipped.
 */
@RunWith(RobolectricTestRunner.class)
public class CompressUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writtenLogFilesAreMovedToTheUploadFolderAndZipped() throws Exception {
        // init must run first, because getRootDir on the next line builds every path in this test
        // from it.
        HetLogRecord.getInstance().init(folder.getRoot().getAbsolutePath());
        String root = HetLogRecord.getInstance().getRootDir() + "/HetLog/";
        assertTrue(HetLogWriterImpl.getInstance().write("{\"eventId\":\"a\"}", LogConstant.TYPE_EVENT));
        assertTrue(HetLogWriterImpl.getInstance().write("{\"name\":\"Main\"}", LogConstant.TYPE_ACCESS));

        String uploadDir = root + "statistic/Upload";
        assertTrue(HetLogFileUtil.createDir(uploadDir));
        ArrayList<File> files = new ArrayList<>();
        HetLogFileUtil.collectFiles(root + LogConstant.EVENT_LOG_DIR, files);
        HetLogFileUtil.collectFiles(root + LogConstant.ACCESS_LOG_DIR, files);
        // There is one file per type, since the event record and the access record land in
        // separate folders.
        assertEquals(2, files.size());
        // n gives the prefixes 0 and 1, so the two copies become "0-<day>" and "1-<day>".
        int n = 0;
        for (File f : files) {
            // both files are named by the day: give them distinct names in the upload folder
            assertTrue(ReadWriteUtils.copyFile(f.getAbsolutePath(), uploadDir + "/" + (n++) + "-" + f.getName()));
            assertTrue(HetLogFileUtil.deleteFile(f));
        }

        String zipPath = root + "statistic/UploadZip/Upload.zip";
        assertTrue(HetLogFileUtil.createFile(zipPath));
        assertTrue(CompressUtil.zipDir(uploadDir, zipPath));

        // Entries are keyed by the first character of their name, which is the 0 or 1 prefix, so
        // two distinct keys prove that two distinct files were packed.
        Map<String, String> entries = new TreeMap<>();
        try (ZipFile zip = new ZipFile(zipPath)) {
            for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                entries.put(e.getName().substring(0, 1), new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        assertEquals(2, entries.size());
        // Each stored record ends in a newline after its JSON text.
        assertTrue(entries.values().contains("{\"eventId\":\"a\"}\n"));
        assertTrue(entries.values().contains("{\"name\":\"Main\"}\n"));

        assertTrue(HetLogFileUtil.deleteDir(new File(uploadDir)));
        assertFalse(new File(uploadDir).exists());
        // an empty or missing folder gives no archive
        assertFalse(CompressUtil.zipDir(uploadDir, zipPath));
    }
}
