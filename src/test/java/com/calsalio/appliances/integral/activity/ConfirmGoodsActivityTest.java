/*
 * Checks that an address picked in the address list survives the screen's refetch of the default
 * address on resume. The test shows the default address first, as the fetch at setup would, then
 * taps the address row and delivers a picked address as the result while the screen is paused.
 * After resume it shows the default again, as the refetch would, and expects the picked receiver
 * to stay on screen.
 */
package com.calsalio.appliances.integral.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.calsalio.appliances.integral.R;
import com.calsalio.appliances.integral.model.GoodBean;
import com.calsalio.appliances.integral.model.UserAddressBean;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import cloudstub.CloudTestRunner;

/** 确认兑换: the address picked on 选择地址 is the one shown (and exchanged to) after the screen resumes. */
@RunWith(CloudTestRunner.class)
public class ConfirmGoodsActivityTest {

    /**
     * Builds a test address; the id goes into the street line, so two ids give two different
     * addresses.
     */
    private static UserAddressBean address(int id, String receiver) {
        UserAddressBean bean = new UserAddressBean();
        bean.setId(id);
        bean.setReceiver(receiver);
        bean.setPhone("13700000001");
        bean.setArea("广东省深圳市");
        bean.setAddress("幸福路" + id + "号");
        return bean;
    }

    @Test
    public void thePickedAddressStaysAfterTheDefaultIsFetchedAgain() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Fresco.initialize(app);
        GoodBean goods = new GoodBean();
        goods.setId(6);
        goods.setName("Fridge magnet");
        goods.setShowPoint("5积分");
        goods.setPoint(5);
        // The goods go in the intent the screen reads at setup.
        ActivityController<ConfirmGoodsActivity> controller = Robolectric.buildActivity(ConfirmGoodsActivity.class,
                new Intent().putExtra("GoodBean", goods)).setup();
        ConfirmGoodsActivity screen = controller.get();
        UserAddressBean home = address(1, "张三");
        // Marked as the default, like the answer to the screen's own fetch.
        home.setAppoint(1);
        // Shown by hand in place of the fetch's callback.
        screen.showUserAddress(Collections.singletonList(home));

        screen.findViewById(R.id.rl_address).performClick();
        // The row tap must have started the picker for a result; its intent matches the result to
        // that request.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // On a device the result reaches a paused screen and onResume runs afterwards; pausing
        // first keeps that order.
        controller.pause();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED,
                new Intent().putExtra("UserAddressBean", address(2, "李四")));
        controller.resume();
        // the default address only, as getUserAddress(1) fetches it on resume
        screen.showUserAddress(Collections.singletonList(home));

        // The picked receiver, not the default, must be shown even after the refetch.
        assertEquals("李四", ((TextView) screen.findViewById(R.id.tv_user_name)).getText().toString());
    }
}
