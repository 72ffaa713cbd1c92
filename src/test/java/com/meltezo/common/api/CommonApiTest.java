/*
 * Signs in to the cloud through TortanexCloud, binds a meter under product 7075 with a new MAC,
 * and uploads two readings through CommonApi.updateRealData as its page would. The callback stores
 * "ok" on success or the failure code, and waitFor blocks until one of them is set. A reading
 * whose systolic value is 0 fails with a code, and a complete reading then shows up through
 * FamilyApi as the latest blood-pressure entry. The After hook logs out, so each test starts
 * signed out.
 */
package com.meltezo.common.api;

import static cn.tortanex.sdk.TortanexCloud.await;
import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.atomic.AtomicReference;

import cloudstub.CloudTestRunner;
import cn.tortanex.familymember.api.FamilyApi;
import cn.tortanex.familymember.entity.HealthEntryData;
import cn.tortanex.sdk.TortanexCloud;
import com.calsalio.h5.sdk.callback.IMethodCallBack;

/** A partner device's reading, uploaded as its page does, is the account holder's latest record of its kind. */
@RunWith(CloudTestRunner.class)
public class CommonApiTest {

    @After
    public void signOut() {
        TortanexCloud.logout();
    }

    @Test
    public void aMeterReadingBecomesTheLatestBloodPressure() throws Exception {
        TortanexCloud.signIn();
        String meter = TortanexCloud.bindDevice(TortanexCloud.newMac(), 7075);
        // getAndSet(null) clears the answer after each check, so the next wait sees only the next
        // reply.
        AtomicReference<Object> answer = new AtomicReference<>();
        IMethodCallBack callBack = new IMethodCallBack() {
            @Override
            public void onSucess(int code, Object data) {
                answer.set("ok");
            }

            @Override
            public void onFailed(int code, Object data) {
                answer.set(code);
            }
        };
        // connected, nothing measured yet: no record
        CommonApi.getInstance().updateRealData(meter, "{\"Base_Null_ValueChar_SP\":0,\"Base_Null_Status_Connect\":1}", callBack);
        waitFor(() -> answer.get() != null);
        assertEquals(100010100, answer.getAndSet(null));
        CommonApi.getInstance().updateRealData(meter, "{\"Base_Null_ValueChar_SP\":128,\"Base_Null_ValueChar_DP\":82,"
                + "\"Base_Null_ValueChar_HeartRate\":71,\"Base_Null_Status_Connect\":1}", callBack);
        // The answer to the full reading is not asserted; the check below reads the stored record
        // instead.
        waitFor(() -> answer.get() != null);
        // Reads the account's latest entry through FamilyApi; its blood-pressure value joins
        // systolic and diastolic, here 128/82.
        HealthEntryData latest = await(new FamilyApi().getLastEntryData(4, -1)).getData();
        assertEquals("128/82", latest.getValueBp());
    }
}
