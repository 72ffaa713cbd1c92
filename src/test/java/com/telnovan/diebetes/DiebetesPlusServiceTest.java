/*
 * Passes raw record notifications to DiebetesPlusService for one DiebetesPlus session and checks
 * the progress its listener reports. It then checks that an error notification sets the session's
 * exception code.
 */
package com.telnovan.diebetes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiebetesPlusServiceTest {

    @Test
    public void recordNotificationsBecomeReadingsUntilTheLastOne() {
        DiebetesPlusService service = new DiebetesPlusService();
        // The session is built around the service, and each notification goes to the service with
        // the session as its target.
        DiebetesPlus session = new DiebetesPlus(service);
        final List<String> progress = new ArrayList<>();
        session.onProgress(new Listener() {
            @Override
            public void onProgress(Status previous, Status current) {
                // Records each reported status as text, one entry per notification, in arrival
                // order.
                progress.add(current.toString());
            }
        });

        // 2 records: 5.68 at 1700000000 s, then 7.10
        service.onNotification(session, new byte[]{0x01, 2, 1, 0x38, 0x02, 0x00, (byte) 0xF1, 0x53, 0x65});
        service.onNotification(session, new byte[]{0x01, 2, 2, (byte) 0xC6, 0x02, 0x3C, (byte) 0xF1, 0x53, 0x65});

        assertEquals("READING 1/2", progress.get(0));
        assertEquals("READING_FINISHED 2/2", progress.get(1));
        assertEquals(DiebetesPlusStatus.READING_FINISHED, session.getPreStatus().getDiebetesPlusStatus());
        assertNull(session.getExceptionCode());

        // An error notification arriving after reading has finished still sets DEVICE_ERROR on the
        // session.
        service.onNotification(session, new byte[]{(byte) 0xEE, 3});
        assertEquals(DiebetesServiceExceptionCode.DEVICE_ERROR, session.getExceptionCode());
    }
}
