/*
 * Feeds two canned replies for request type 10036 straight into the elder implementation's
 * onSuccess, with no network involved. It checks that a status-200 reply reaches the listener's
 * data callback and a status-500 reply reaches its error callback, both under code 10010 and not
 * 10036.
 */
package cn.jalvovio.core.lib;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.jalvovio.core.lib.model.ElderPositionsListBeanImpl;
import cn.jalvovio.lib.listeners.MiaoElderDataLinstener;

/**
 * The elder watch's position history (request 10036) reaches the caller's listener under code 10010.
 */
@RunWith(RobolectricTestRunner.class)
public class MiaoHealthElderImplTest {

    @Test
    public void positionHistoryAnswerAndErrorReachTheListenerUnder10010() throws Exception {
        // Entries are added in callback order, so the final assertion also checks that the data
        // callback came before the error.
        List<String> heard = new ArrayList<>();
        MiaoElderDataLinstener listener = new MiaoElderDataLinstener() {
            @Override
            public void onElderDataResponse(int code, Object data) {
                // Records the code and the number of positions, so the one-entry array in the
                // first reply is heard as "10010 1"; the cast throws if the data is of another
                // type.
                heard.add(code + " " + ((ElderPositionsListBeanImpl) data).getElderPositionBeanArrayList().size());
            }

            @Override
            public void onStatus(int code, int status) {
                heard.add("status " + code);
            }

            @Override
            public void onError(int code, int errCode, String msg) {
                heard.add("error " + code + " " + errCode);
            }
        };
        MiaoHealthElderImpl elder = MiaoHealthElderImpl.getInstance(RuntimeEnvironment.getApplication());

        elder.onSuccess(10036, 0, new JSONObject().put("response",
                "{\"status\":200,\"data\":{\"data\":[{\"latitude\":22.5,\"longitude\":113.9}]}}"), listener);
        // A non-200 status is expected to reach onError with that status as the error code, so 500
        // becomes "error 10010 500".
        elder.onSuccess(10036, 0, new JSONObject().put("response", "{\"status\":500,\"msg\":\"busy\"}"), listener);

        assertEquals(List.of("10010 1", "error 10010 500"), heard);
    }
}
