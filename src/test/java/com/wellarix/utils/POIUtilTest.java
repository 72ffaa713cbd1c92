/*
 * Exports one T1 sample to an .xls file in the azs folder of external storage. It then blocks that
 * folder with a plain file and checks that both exports report false instead of writing.
 */
package com.wellarix.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.wellarix.ble.BleBigDataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class POIUtilTest {

    @Test
    public void exportSaysWhetherTheFileWasWritten() throws Exception {
        BleBigDataUtil.TData t = new BleBigDataUtil.TData();
        t.time = "20240305080000";
        t.value = "36.5";
        BleBigDataUtil.SleepData s = new BleBigDataUtil.SleepData();
        s.time = "20240305080000";
        File folder = new File(Environment.getExternalStorageDirectory(), "azs");

        assertTrue(POIUtil.exportT1Data(Collections.singletonList(t), "T1"));
        assertTrue(new File(folder, "T1.xls").isFile());

        // a plain file where the export folder should be: nothing can be written
        for (File f : folder.listFiles()) f.delete();
        folder.delete();
        assertTrue(folder.createNewFile());
        // The folder path is now a file, so the export cannot create its workbook and must return
        // false.
        assertFalse(POIUtil.exportT1Data(Collections.singletonList(t), "T1"));
        assertFalse(POIUtil.exportSleepData(Collections.singletonList(s), "S1"));
    }
}
