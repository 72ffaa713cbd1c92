/*
 * Tests MyDeviceActivity's grid of bound devices and its multi-select unbind. Devices are bound at
 * the cloud before the screen is built. Every wait calls idled, so the screen's delayed reload can
 * come due between checks. Grid item views are taken straight from the adapter and each is given a
 * parent FrameLayout before it is long-pressed or tapped. Results are checked both at the cloud,
 * through boundCount, and in the adapter's item count.
 */
package com.calsalio.slznapp.activity;

import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.calsalio.slznapp.R;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/** My devices: the grid of the account's devices; a long press picks devices, which are unbound together. */
@RunWith(CloudTestRunner.class)
public class MyDeviceActivityTest {

    @Before
    public void signIn() throws Exception {
        TortanexCloud.signIn();
    }

    @After
    public void signOut() {
        // Logging out after each test keeps the next test's bound devices separate.
        TortanexCloud.logout();
    }

    private static int boundCount() throws Exception {
        JsonElement data = TortanexCloud.post("v1/device/getBind").get("data");
        // An array answer is counted directly; otherwise the count is the size of the object's
        // list field.
        return data.isJsonArray() ? data.getAsJsonArray().size() : data.getAsJsonObject().getAsJsonArray("list").size();
    }

    /** Lets the screen's delayed reload (half a second after each resume) come due. */
    private static boolean idled() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Always returns true, so it can start an && chain inside a waitFor condition.
        return true;
    }

    /** Three devices bound and listed; the first two picked for unbinding. */
    private static MyDeviceActivity threeDevicesTwoPicked() throws Exception {
        // Each call binds a new MAC of product 101, so the three devices are distinct.
        TortanexCloud.bindDevice(TortanexCloud.newMac(), 101);
        TortanexCloud.bindDevice(TortanexCloud.newMac(), 101);
        TortanexCloud.bindDevice(TortanexCloud.newMac(), 101);
        MyDeviceActivity screen = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.grid_device);
        // Waits until all three devices are in the grid before any picking starts.
        waitFor(() -> idled() && grid.getAdapter().getCount() == 3);

        // getView with a null convertView inflates a fresh item view for each position.
        View first = grid.getAdapter().getView(0, null, grid);
        View second = grid.getAdapter().getView(1, null, grid);
        new FrameLayout(screen).addView(first);
        new FrameLayout(screen).addView(second);
        // a long press on a device makes it pickable, a tap on its mark picks it
        first.findViewById(R.id.card_view_device).performLongClick();
        first.findViewById(R.id.id_delete_icon).performClick();
        second.findViewById(R.id.card_view_device).performLongClick();
        second.findViewById(R.id.id_delete_icon).performClick();
        return screen;
    }

    @Test
    public void unbindsTheDevicesPickedTogether() throws Exception {
        MyDeviceActivity screen = threeDevicesTwoPicked();
        GridView grid = screen.findViewById(R.id.grid_device);

        // The delete button asks for confirmation; its positive button sends one unbind per picked
        // device.
        screen.findViewById(R.id.tv_delete_device).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The cloud is checked first and the grid second, because the grid reloads only after the
        // unbinds are answered.
        waitFor(() -> {
            idled();
            try {
                return boundCount() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> idled() && grid.getAdapter().getCount() == 1);
        // Checks the cloud once more, after the grid has settled, to confirm the count stayed at
        // one.
        assertEquals(1, boundCount());
    }

    @Test
    public void aLongPressShowsTheSelectionMarkAboveTheDevicesPicture() throws Exception {
        TortanexCloud.bindDevice(TortanexCloud.newMac(), 101);
        MyDeviceActivity screen = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.grid_device);
        waitFor(() -> idled() && grid.getAdapter().getCount() == 1);

        android.view.ViewGroup card = (android.view.ViewGroup) grid.getAdapter().getView(0, null, grid);
        new FrameLayout(screen).addView(card);
        card.performLongClick();
        // Measured at width 240 with an unconstrained height and then laid out, so the mark and
        // the card have real widths to compare.
        card.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        card.layout(0, 0, 240, card.getMeasuredHeight());
        View mark = card.findViewById(R.id.id_delete_icon);
        View picture = card.findViewById(R.id.sdv_device_icon);
        assertEquals(View.VISIBLE, mark.getVisibility());
        // drawn after (over) the picture, and not as wide as the card
        assertTrue(card.indexOfChild(mark) > card.indexOfChild(picture));
        // The mark is wider than zero but narrower than the card, so it does not cover the whole
        // card.
        assertTrue(mark.getWidth() > 0 && mark.getWidth() < card.getWidth());
    }

    @Test
    public void anUnbindLeavesThePickingWithNothingPicked() throws Exception {
        TortanexCloud.bindDevice(TortanexCloud.newMac(), 101);
        TortanexCloud.bindDevice(TortanexCloud.newMac(), 101);
        MyDeviceActivity screen = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.grid_device);
        waitFor(() -> idled() && grid.getAdapter().getCount() == 2);

        View first = grid.getAdapter().getView(0, null, grid);
        new FrameLayout(screen).addView(first);
        first.findViewById(R.id.card_view_device).performLongClick();
        first.findViewById(R.id.id_delete_icon).performClick();
        // Unbinds the single picked device with the same delete-and-confirm flow as above.
        screen.findViewById(R.id.tv_delete_device).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> idled() && grid.getAdapter().getCount() == 1);
        // the delete button is put away and no id is left picked to be sent again
        assertEquals(View.GONE, screen.findViewById(R.id.tv_delete_device).getVisibility());
        assertTrue(((com.calsalio.slznapp.adapter.MyDeviceAdapter) grid.getAdapter()).getSelectedIds().isEmpty());
    }

    @Test
    public void theListReloadsOnceEveryUnbindIsAnsweredAFailedLastOneToo() throws Exception {
        MyDeviceActivity screen = threeDevicesTwoPicked();
        GridView grid = screen.findViewById(R.id.grid_device);
        // the last device picked is unbound elsewhere meanwhile: its unbind fails, the first one's goes through
        String last = (String) ((com.calsalio.slznapp.adapter.MyDeviceAdapter) grid.getAdapter()).getSelectedIds().get(1);
        // Unbinding it here first makes the screen's own unbind of that device fail.
        TortanexCloud.post("v1/device/unbind", "deviceId", last);

        screen.findViewById(R.id.tv_delete_device).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The grid still drops to one device: the first unbind succeeds, and the reload waits for
        // both answers, including the failed one.
        waitFor(() -> idled() && grid.getAdapter().getCount() == 1);
    }
}
