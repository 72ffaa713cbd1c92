/*
 * Signs a test account in on the stub cloud, saves one delivery address for it, opens the address
 * list, deletes that address and checks that the empty view takes the list's place. Both waits
 * pump the main looper against one shared deadline. The @After hook clears the stored auth so the
 * token does not carry into later tests.
 */
package com.calsalio.appliances.integral.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.calsalio.appliances.integral.R;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.slznapp.CloudAccount;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** The delivery address list (更多 -> 收货地址). */
@RunWith(CloudTestRunner.class)
public class SelectAddressActivityTest {

    @After
    public void signOut() {
        // TokenManager is a process-wide singleton, so a token left here would sign in whatever
        // test runs next.
        TokenManager.getInstance().clearAuth();
    }

    @Test
    public void deletingTheLastAddressShowsTheEmptyView() throws Exception {
        new CloudAccount(CloudServer.shared()).signIn("address")
                .post("/v1/app/point/consigneeInfo/saveUserAddress", "receiver", "张三", "phone", "13700000001", "area", "北京", "address", "幸福路1号");
        SelectAddressActivity screen = Robolectric.buildActivity(SelectAddressActivity.class).setup().get();
        View list = screen.findViewById(R.id.select_address_list);
        // One deadline covers both waits below: 120000 ms is two minutes in total, not two minutes
        // for each loop.
        long end = System.currentTimeMillis() + 120000;
        while (list.findViewById(R.id.btDelete) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The list is measured and laid out at an exact 1080x1920 on every pass, because rows,
            // and with them btDelete, only exist once the list has been given a size.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        list.findViewById(R.id.btDelete).performClick();
        View empty = screen.findViewById(R.id.ll_no_record);
        while (empty.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The empty state shows ll_no_record and also hides the list itself.
        assertEquals(View.GONE, list.getVisibility());
    }
}
