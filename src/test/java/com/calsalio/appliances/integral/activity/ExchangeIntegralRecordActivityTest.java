package com.calsalio.appliances.integral.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.calsalio.appliances.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import cloudstub.CloudTestRunner;

/**
 * The base screen: a points-mall page built on BaseTortaNexActivity shows its title bar over its
 * content, wires its presenter, and when its list cannot be loaded shows the error state with a
 * retry button in place of the list.
 */
@RunWith(CloudTestRunner.class)
public class ExchangeIntegralRecordActivityTest {

    @Test
    public void failedLoadShowsTheErrorStateWithRetry() throws Exception {
        ExchangeIntegralRecordActivity screen = Robolectric.buildActivity(ExchangeIntegralRecordActivity.class).setup().get();
        assertNotNull(screen.findViewById(R.id.title));

        View state = null;
        for (int i = 0; i < 6000 && (state == null || state.getVisibility() != View.VISIBLE); i++) {
            ShadowLooper.idleMainLooper();
            state = screen.findViewById(R.id.page_state_text);
            Thread.sleep(20);
        }
        assertNotNull("no error state", state);
        assertEquals(View.VISIBLE, state.getVisibility());
        assertEquals(screen.getString(R.string.appliances_state_error), ((TextView) state).getText().toString());
        View retry = screen.findViewById(R.id.page_state_button);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, screen.findViewById(com.calsalio.appliances.integral.R.id.exchange_record_list).getVisibility());
        assertTrue(retry.performClick());
    }
}
