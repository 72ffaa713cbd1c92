/*
 * Builds a connection handler with connection id 7 and a callback that records the status and id
 * it receives. The test then signals that the channel went inactive, and the handler must report
 * STATE_OFFLINE for that same id.
 */
package com.dorlavex.yaokansdk.sk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NettyClientHandlerTest {

    @Test
    public void aClosedConnectionIsReportedOfflineWithItsOwnId() {
        // Both slots start at -1, which shows whether the callback ran at all.
        final int[] reported = {-1, -1};
        NettyClientHandler handler = new NettyClientHandler(new SocketCallback() {
            @Override
            public void onStatusChanged(int status, int connectionId, String sessionKey) {
                reported[0] = status;
                reported[1] = connectionId;
            }

            @Override
            public void onMessage(Object message, int connectionId, String sessionKey) {
            }
        }, 7, "hub", "");
        handler.channelInactive(null);

        assertEquals(SocketCallback.STATE_OFFLINE, reported[0]);
        assertEquals(7, reported[1]);
    }
}
