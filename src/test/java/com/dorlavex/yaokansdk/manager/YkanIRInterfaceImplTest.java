package com.dorlavex.yaokansdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorlavex.yaokansdk.model.MatchingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ykcloud.YkCloud;

/** The SDK's IR cloud calls, against the IR cloud stand-in (slzn.ykcloud): start-up, a brand's models, a model's keys. */
@RunWith(RobolectricTestRunner.class)
public class YkanIRInterfaceImplTest {

    @Test
    public void startUpMatchingAndKeyCodesOfAnAirConditioner() throws Exception {
        System.setProperty("slzn.ykcloud", new YkCloud("127.0.0.1", 18883).start(0));
        YkanIRInterfaceImpl api = new YkanIRInterfaceImpl();

        assertEquals(18883, api.initialize("yk-app-11779").getData().getPort());
        assertEquals(1001, api.initialize("another-app").getErrorCode());

        // an air conditioner (type 7) is matched by the brand's remotes, each taken as one candidate in order
        MatchingData[] models = api.getMatchingResult(7, 1, 0).getData().getResult();
        assertEquals(2, models.length);
        assertEquals("GL7A02", models[1].getRid());
        assertEquals(2, models[1].getOrderNo());
        // a brand without models gives no list at all, and is not listed among the type's brands
        assertNull(api.getMatchingResult(7, 4, 0));
        for (com.dorlavex.yaokansdk.model.Brand b : api.getBrands(7).getData().getResult()) assertTrue(b.getName(), api.getMatchingResult(7, b.getBid(), 0) != null);

        // an air conditioner's keys stay one table
        assertTrue(api.getRemoteCommands("GL7A02", 7).getData().getAirCmdString().contains("4B7788C0F101"));
    }
}
