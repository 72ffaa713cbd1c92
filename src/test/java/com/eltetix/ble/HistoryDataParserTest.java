/*
 * Parses text frames of the form BF version EL BT start-time interval EL samples EL ET end-time EL
 * EF EL into a HistoryDataObject. Each sample is two chars, high then low, giving hundredths of a
 * degree. Samples are timed from the start time at the given interval in seconds. A frame whose
 * second BT comes before any ET gives null.
 */
package com.eltetix.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.eltetix.bean.DataObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryDataParserTest {

    @Test
    public void historyBlockBecomesTimedTemperatures() {
        // two samples, 0x0E42 = 3650 and 0x0E60 = 3680, one minute apart from 12:00
        String raw = new String(new char[]{0x0E, 0x42, 0x0E, 0x60});
        String frame = "BF 1.0 EL BT 202403051200 60 EL " + raw + " EL ET 202403051201 EL EF EL";

        HistoryDataObject history = HistoryDataParser.parseString(frame);

        assertEquals("1.0", history.getVersion());
        assertEquals(2, history.getObjects().size());
        DataObject second = history.getObjects().get(1);
        // 0x0E60 = 3680, and divided by 100 that gives 36.8; its time is 12:00 plus 60 seconds.
        assertEquals(36.8f, second.getValue(), 0.001f);
        assertEquals("2024-03-05-12-01-00", second.getDateTime());
    }

    @Test
    public void lastBlockOfTwoStringsWithoutTailKeepsEverySampleInTime() {
        // two strings of two samples each, one minute apart from 12:00; the frame ends at ET
        String raw = new String(new char[]{0x0E, 0x42, 0x0E, 0x60});
        HistoryDataObject history = HistoryDataParser.parseString("BF 1.0 EL BT 202403051200 60 EL " + raw
                + " EL " + raw + " EL ET 202403051203");

        // Samples from both strings are kept in one list and timed in sequence, so the third is at
        // 12:02 and the fourth at 12:03, even though the frame has no EL EF EL at the end.
        assertEquals(4, history.getObjects().size());
        assertEquals("2024-03-05-12-02-00", history.getObjects().get(2).getDateTime());
        assertEquals("2024-03-05-12-03-00", history.getObjects().get(3).getDateTime());
    }

    @Test
    public void blockWithoutEndIsRejected() {
        String raw = new String(new char[]{0x0E, 0x42});
        // The first block has no ET before the next BT.
        assertNull(HistoryDataParser.parseString("BF 1.0 EL BT 202403051200 60 EL " + raw
                + " EL BT 202403051300 60 EL EF EL"));
    }
}
