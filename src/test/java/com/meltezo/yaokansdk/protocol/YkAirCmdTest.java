package com.meltezo.yaokansdk.protocol;

import static org.junit.Assert.assertEquals;

import com.meltezo.yaokansdk.protocol.ControlData.Config.Mode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mode key steps through the modes the remote's capability lists, past a mode name it does not know. */
@RunWith(RobolectricTestRunner.class)
public class YkAirCmdTest {

    @Test
    public void theModeAfterTheLastWrapsToASupportedOne() {
        YkAirCmd cmd = YkAirCmd.parse("{\"mode\": [\"hot\", \"cold\", \"fan\"]}");
        assertEquals(Mode.HOT, cmd.getNextMode(Mode.COLD, 1));
    }
}
