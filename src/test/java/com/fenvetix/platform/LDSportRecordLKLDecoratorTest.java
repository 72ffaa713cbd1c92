/*
 * Checks that the decorator turns one day of 24 five-minute step slots into hourly items split
 * into walking and running, with distances taken from the step sizes. The first hour's totals are
 * traced to the exact numbers the assertions expect.
 */
package com.fenvetix.platform;

import static org.junit.Assert.assertEquals;

import com.fenvetix.platform.device.entity.SportsRecord;
import com.landicorp.android.landibandb3sdk.bean.LDSportRecord;
import com.landicorp.android.landibandb3sdk.bean.LDStepSize;

import org.junit.Test;

import java.util.Calendar;
import java.util.List;

public class LDSportRecordLKLDecoratorTest {

    @Test
    public void fiveMinuteSlotsBecomeHourItemsSplitIntoWalkAndRun() {
        LDSportRecord record = new LDSportRecord((short) 2024, (byte) 3, (byte) 5, 4200, 180);
        // Twelve slots make one hour, so 24 slots give the two hour items checked below.
        for (int i = 0; i < 24; i++) {
            // first hour: 10 walking slots of 100 steps, 2 running slots of 700; second hour idle
            int steps = i < 10 ? 100 : i < 12 ? 700 : 0;
            record.getSportRecordItems().add(new LDSportRecord.LDSportRecordItem(steps));
        }
        LDSportRecordLKLDecorator decorator = new LDSportRecordLKLDecorator(record, new LDStepSize(60, 90));

        Calendar day = Calendar.getInstance();
        day.setTime(decorator.getDate());
        assertEquals(2024, day.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, day.get(Calendar.MONTH));

        List<SportsRecord.SportsRecordHourItem> hours = decorator.getRecord();
        assertEquals(2, hours.size());
        // Ten walking slots of 100 steps give 1000, and ten slots of five minutes give 50 minutes.
        assertEquals(1000, hours.get(0).getWalkCount());
        assertEquals(50, hours.get(0).getWalkTime());
        // Distance is steps times step size over 100: 1000 × 60 / 100 = 600 for walking, and 1400
        // × 90 / 100 = 1260 for running.
        assertEquals(600, hours.get(0).getWalkDistance());
        assertEquals(1400, hours.get(0).getRunCount());
        assertEquals(1260, hours.get(0).getRunDistance());
        assertEquals(0, hours.get(1).getWalkCount() + hours.get(1).getRunCount());
    }
}
