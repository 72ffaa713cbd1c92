/*
 * Exercises TortanexApi against CloudServer with an account signed up before each test. It covers
 * registering a sub-device under a bound gateway, reading and switching a device's push flag, and
 * binding and unbinding a push registration id. Each call is read with await, which fails the test
 * on an error answer, and checked by its ApiResult code.
 */
package cn.tortanex.sdk.api;

import static cn.tortanex.sdk.TortanexCloud.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.calsalio.basic.model.ApiResult;
import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/** Sub-devices, the push switch and the push registration id through TortanexApi against the cloud stand-in. */
@RunWith(CloudTestRunner.class)
public class TortanexApiTest {
    private final TortanexApi api = new TortanexApi();

    @Before
    public void signIn() throws Exception {
        // A fresh account per test, so the bound-device list starts empty.
        TortanexCloud.signIn();
    }

    @After
    public void signOut() {
        TortanexCloud.logout();
    }

    @Test
    public void subDeviceIsRegisteredAndBoundUnderItsGateway() throws Exception {
        // The gateway is product 200; the product-301 sub-device is registered under the gateway's
        // deviceId.
        String gateway = TortanexCloud.bindDevice(TortanexCloud.newMac(), 200);
        ApiResult<String> result = await(api.registerSubDevice(gateway, "301", "11:22:33:44:55:66", 1700000000L, "t1"));
        assertEquals(ApiResult.CODE_OK, result.getCode());

        // getBind lists the gateway first and the sub-device second, with gwId pointing back to
        // the gateway.
        JsonArray devices = TortanexCloud.post("v1/device/getBind").getAsJsonArray("data");
        assertEquals(2, devices.size());
        assertEquals(result.getData(), devices.get(1).getAsJsonObject().get("deviceId").getAsString());
        assertEquals(301, devices.get(1).getAsJsonObject().get("productId").getAsInt());
        assertEquals(gateway, devices.get(1).getAsJsonObject().get("gwId").getAsString());

        // a gateway the account does not have is refused
        assertNotEquals(ApiResult.CODE_OK, await(api.registerSubDevice("nope", "301", "11:22:33:44:55:77", 1L, "t2")).getCode());
    }

    @Test
    public void pushSwitchAndRegistrationId() throws Exception {
        String device = TortanexCloud.bindDevice(TortanexCloud.newMac(), 101);
        // A newly bound device starts with push on (1); setPush with 0 turns it off.
        assertEquals(1, await(api.getPush(device)).getData().getStatus());
        assertEquals(ApiResult.CODE_OK, await(api.setPush(device, 0)).getCode());
        assertEquals(0, await(api.getPush(device)).getData().getStatus());

        assertEquals(ApiResult.CODE_OK, await(api.bindPush("reg-1")).getCode());
        assertEquals(ApiResult.CODE_OK, await(api.unbindPush("reg-1")).getCode());
        // A second unbind of the same id is refused, which shows the first one removed it.
        assertNotEquals(ApiResult.CODE_OK, await(api.unbindPush("reg-1")).getCode());
    }
}
