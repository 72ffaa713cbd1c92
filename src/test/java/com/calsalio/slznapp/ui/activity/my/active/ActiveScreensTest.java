/*
 * Tests the activity detail, express info and my-collage screens against UserActivityHandler on
 * the shared CloudServer. Before each test, initPush runs and the account "active" signs in. The
 * server and account are kept in fields so tests can publish activities and post requests
 * directly; teardown clears the auth. The redeem tests feed a small JSON string to
 * ActivityDetailActivity.redeemNow and follow the address pick, confirm dialog and resulting
 * screen or toast. The list test redeems through a raw post and checks that the row leads back to
 * the detail page.
 */
package com.calsalio.slznapp.ui.activity.my.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsalio.appliances.integral.activity.SelectAddressActivity;
import com.calsalio.appliances.integral.model.ExpressBean;
import com.calsalio.appliances.integral.model.UserAddressBean;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.SlznApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import cloudstub.UserActivityHandler;

/** B's activities: an activity's page redeems its goods; my activities lists the ones taken part in. */
@RunWith(CloudTestRunner.class)
public class ActiveScreensTest {
    private CloudServer cloud;
    private CloudAccount account;

    @Before
    public void signIn() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        cloud = CloudServer.shared();
        account = new CloudAccount(cloud).signIn("active");
    }

    @After
    public void signOut() {
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Idles the main looper repeatedly until the condition holds or 120 seconds of wall-clock time
     * pass, then asserts the condition, so a timeout fails the test.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void redeemWithAnAddressShowsTheOrder() {
        // Activity 7 is published with an image under the server's base URL. The detail page is
        // opened for that id with about:blank as its url extra, so the embedded web page loads
        // nothing.
        UserActivityHandler.of(cloud).publish(7, cloud.baseUrl() + "media/a7.png", false);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class)
                .putExtra("activity_id", 7).putExtra("url", "about:blank");
        ActivityDetailActivity page = Robolectric.buildActivity(ActivityDetailActivity.class, open).setup().get();

        // The JSON is what the page's script would hand over. With special false, the screen first
        // asks for an address, which the next lines check by finding a SelectAddressActivity
        // started for a result.
        page.redeemNow("{\"special\":false}");
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(SelectAddressActivity.class.getName(), pick.getComponent().getClassName());
        UserAddressBean address = new UserAddressBean();
        address.setId(3);
        address.setReceiver("Ann");
        // Delivers a picked address as if SelectAddressActivity returned RESULT_OK with a
        // UserAddressBean extra. The page then shows a dialog, and its redeem button submits the
        // order.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("UserAddressBean", address));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_redeem).performClick();

        Intent[] shown = new Intent[1];
        long end = System.currentTimeMillis() + 120000;
        // Polls until a started activity other than SelectAddressActivity appears. Each
        // getNextStartedActivity call takes one intent off Robolectric's queue, so intents seen
        // before the result screen are used up and skipped.
        while (shown[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(page).getNextStartedActivity();
            if (next != null && !next.getComponent().getClassName().equals(SelectAddressActivity.class.getName())) shown[0] = next;
        }
        // On timeout the failure message carries the latest toast's text, which shows what the
        // redeem reported instead of opening a screen.
        assertNotNull("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), shown[0]);
        assertEquals(ExpressInfoActivity.class.getName(), shown[0].getComponent().getClassName());
        ExpressBean order = (ExpressBean) shown[0].getSerializableExtra("ExpressBean");
        // ExpressInfoActivity is built from the very intent the page started, so it shows the same
        // ExpressBean, and its order-number text must end with that bean's order id.
        ExpressInfoActivity info = Robolectric.buildActivity(ExpressInfoActivity.class, shown[0]).setup().get();
        assertTrue(((TextView) info.findViewById(R.id.tv_order_num)).getText().toString().endsWith(order.getOrderId()));
        assertEquals("not shipped yet: no express lines", View.GONE, info.findViewById(R.id.tv_express_info).getVisibility());
    }

    @Test
    public void redeemOfGoodsToDeliverWithoutAnAddressIsRefused() {
        UserActivityHandler.of(cloud).publish(9, cloud.baseUrl() + "media/a9.png", false);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class)
                .putExtra("activity_id", 9).putExtra("url", "about:blank");
        ActivityDetailActivity page = Robolectric.buildActivity(ActivityDetailActivity.class, open).setup().get();

        // the page takes the goods for virtual ones and redeems them with no address: the cloud refuses
        page.redeemNow("{\"special\":true}");
        // Waits for a toast rather than a started activity, because the refusal is only shown as a
        // toast. Its text is read from the custom toast layout's common_toast_text view.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("兑换失败", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.common_toast_text)).getText().toString());
    }

    @Test
    public void myActivitiesListTheRedeemedOnesAndOpenTheirPage() throws Exception {
        UserActivityHandler.of(cloud).publish(8, cloud.baseUrl() + "media/a8.png", true);
        // Redeems activity 8 straight through the HTTP endpoint with an empty userAddressId, so
        // the list has an entry without driving the detail page.
        account.post("/v1/app/chome/groupon/exchangeGoods", "activityId", "8", "userAddressId", "");

        MyCollageActivity list = Robolectric.buildActivity(MyCollageActivity.class).setup().get();
        ViewGroup rows = list.findViewById(R.id.list_my_collage);
        // Lays the list out on each poll so the RecyclerView creates rows. Polling is done once
        // any row holding an sdv_activity view exists.
        await(() -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 1080, 1920);
            return rows.findViewById(R.id.sdv_activity) != null;
        });
        // The click goes to the image's parent, the row view the test expects to react to the tap.
        View row = (View) rows.findViewById(R.id.sdv_activity).getParent();
        row.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(8, detail.getIntExtra("activity_id", 0));
        // The detail intent must carry id 8 both as an int extra and inside the url's query
        // string.
        assertTrue(detail.getStringExtra("url").contains("activityId=8"));
    }
}
