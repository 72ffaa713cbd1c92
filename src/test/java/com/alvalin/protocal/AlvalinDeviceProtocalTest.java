/*
 * Runs AlvalinDeviceProtocal's step request against FakeWatch, which answers synchronously: each
 * write succeeds at once, and each read pops the next queued msgpack reply or fails when none is
 * left. Because every callback fires inside getStepsInfo, the promise is settled before done or
 * fail is attached, so the asserts can follow straight after. The second test supplies a reply
 * keyed by another command and expects the request to be rejected with that command's name.
 */
package com.alvalin.protocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alvalin.future.FailCallback;
import com.alvalin.future.SuccessCallback;
import com.alvalin.protocal.model.health.StepsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.msgpack.core.MessagePack;
import org.msgpack.value.Value;
import org.msgpack.value.ValueFactory;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlvalinDeviceProtocalTest {

    /** Captures the packets written and answers each read with the next queued reply. */
    static class FakeWatch implements IPaceProtocal.IBleDeviceManager {
        final List<byte[]> written = new ArrayList<>();
        /**
         * Consumed from the front, one reply per readCharacteristic call.
         */
        final List<byte[]> replies = new ArrayList<>();

        @Override
        public void readCharacteristic(String characteristic, int timeout, IPaceProtocal.ICallback<byte[]> callback) {
            if (replies.isEmpty()) {
                callback.onFailed(new RuntimeException("no reply"));
            } else {
                callback.onSuccess(replies.remove(0));
            }
        }

        @Override
        public void writeCharacteristic(String characteristic, int timeout, byte[] value, IPaceProtocal.ICallback<Void> callback) {
            written.add(value);
            callback.onSuccess(null);
        }

        @Override
        public int getMtu() {
            // Fixed MTU for any packet sizing the protocol does.
            return 185;
        }
    }

    @Test
    public void readsStepsThroughMsgpackRequestAndReply() throws Exception {
        AlvalinDeviceProtocal protocol = new AlvalinDeviceProtocal();
        FakeWatch watch = new FakeWatch();
        protocol.setBleDeviceManager(watch);
        // the watch answers {52 (read_steps): [current zone, Beijing zone, time]}
        watch.replies.add(AlvalinDeviceProtocal.packValue(ValueFactory.newMap(ValueFactory.newInteger(52),
                ValueFactory.newArray(ValueFactory.newInteger(4321), ValueFactory.newInteger(4000), ValueFactory.newInteger(1700000000)))));

        final StepsInfo[] result = new StepsInfo[1];
        protocol.getStepsInfo().done(new SuccessCallback<StepsInfo>() {
            @Override
            public void onSuccess(StepsInfo info) {
                result[0] = info;
            }
        });

        assertNotNull(result[0]);
        // The array's three values map in order to current-zone steps, Beijing-zone steps and the
        // time, which is read as a long.
        assertEquals(4321, result[0].getStepsCurrentTimezone());
        assertEquals(4000, result[0].getStepsBeijingTimezone());
        assertEquals(1700000000L, result[0].getTime());
        // the request went out as msgpack carrying the command id 52
        Value request = MessagePack.newDefaultUnpacker(watch.written.get(0)).unpackValue();
        // This only checks that 52 appears somewhere in the unpacked value, not where it sits in
        // the request.
        assertTrue(request.toString().contains("52"));
    }

    @Test
    public void replyOfAnotherCommandRejectsTheRequest() throws Exception {
        AlvalinDeviceProtocal protocol = new AlvalinDeviceProtocal();
        FakeWatch watch = new FakeWatch();
        protocol.setBleDeviceManager(watch);
        // 58 is read_battery, not read_steps
        watch.replies.add(AlvalinDeviceProtocal.packValue(ValueFactory.newMap(ValueFactory.newInteger(58), ValueFactory.newInteger(80))));

        final Throwable[] failure = new Throwable[1];
        protocol.getStepsInfo().fail(new FailCallback() {
            @Override
            public void onFail(Throwable t) {
                failure[0] = t;
            }
        });
        assertNotNull(failure[0]);
        // The message names read_battery, so the protocol turns a reply's key back into its
        // command name when it reports a mismatch.
        assertTrue(failure[0].getMessage().contains("read_battery"));
    }
}
