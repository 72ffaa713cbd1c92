/*
 * Runs a CommonProcessor for command 49 on the test thread with a scripted reader and a writer
 * that discards data. It checks that a reply head arriving without its body is reported to the
 * listener as error -1.
 */
package com.zalrivia.library.ble.zalrivia;

import static org.junit.Assert.assertEquals;

import com.zalrivia.library.ble.zalrivia.common.ICmdStateListener;
import com.zalrivia.library.ble.zalrivia.common.ProtocolHead;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

@RunWith(RobolectricTestRunner.class)
public class CommonProcessorTest {
    @Test
    public void bodyTimeoutAfterTheHeadIsReported() {
        ProtocolHead head = ProtocolHead.createHead(49);
        head.setBodyLength(3);
        // the request's ack, then the reply head, then nothing
        final Deque<byte[]> replies = new ArrayDeque<>(Arrays.asList(new byte[]{0},
                Arrays.copyOf(ProtocolHead.toRequestByteArray(head), ProtocolHead.getLength())));
        Reader reader = new Reader() {
            public void close() {
            }

            public byte[] read(int timeout) {
                // poll returns null once the two replies are used up, standing for a read that
                // timed out.
                return replies.poll();
            }
        };
        Writer writer = new Writer() {
            public void write(byte[] data) {
            }

            public void close() {
            }
        };
        final StringBuilder errors = new StringBuilder();
        new CommonProcessor(49, new ICmdStateListener() {
            @Override
            public void onError(int code, String message) {
                errors.append(code);
            }
        }, null, writer, reader).run();
        // Exactly one error, with code -1, is reported.
        assertEquals("-1", errors.toString());
    }
}
