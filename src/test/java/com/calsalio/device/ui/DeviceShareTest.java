/*
 * Uses two accounts signed in one after the other. The first sign-in only records its account name
 * and auth model, and the second account becomes the owner and binds the device "Fan". The owner
 * invites the first account through DeviceShareActivity and DeviceShareUserInfoActivity.
 * TokenManager is then switched to the invited account to accept and back to the owner. The owner
 * then deletes the share from DevicePermissionListActivity, and devicesOf counts the bound devices
 * of a saved account between these steps.
 */
package com.calsalio.device.ui;

import static cn.tortanex.sdk.TortanexCloud.post;
import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.data.api.token.model.AuthModel;
import com.calsalio.basic.model.DeviceBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/**
 * Sharing a device against the cloud stand-in: the owner finds another account and invites it, the other account
 * accepts, the permission list shows it, and the owner takes the share back there.
 */
@RunWith(CloudTestRunner.class)
public class DeviceShareTest {

    @After
    public void tearDown() {
        TortanexCloud.logout();
    }

    /**
     * Swaps in the given account's auth model for one getBind request and returns the size of its
     * device list.
     */
    private static int devicesOf(AuthModel user) throws Exception {
        AuthModel me = TokenManager.getInstance().getAuthModel();
        TokenManager.getInstance().setAuthModel(user);
        try {
            return post("v1/device/getBind").getAsJsonArray("data").size();
        } finally {
            // Restored in finally even when the post throws, so later requests again go out as the
            // previous account.
            TokenManager.getInstance().setAuthModel(me);
        }
    }

    @Test
    public void ownerInvitesAnAccountListsItAndTakesTheShareBack() throws Exception {
        TortanexCloud.signIn();
        String friend = post("v1/user/get").getAsJsonObject("data").get("account").getAsString();
        // Kept past the logout so the test can act as this account later by putting the model back
        // into TokenManager.
        AuthModel friendAuth = TokenManager.getInstance().getAuthModel();
        TortanexCloud.logout();
        TortanexCloud.signIn();
        DeviceBean bean = new DeviceBean();
        bean.setDeviceId(post("v1/device/bind", "mac", TortanexCloud.newMac(), "productId", "7", "deviceName", "Fan")
                .getAsJsonObject("data").get("deviceId").getAsString());

        DeviceShareActivity share = Robolectric.buildActivity(DeviceShareActivity.class,
                new Intent().putExtra("DeviceBean", bean)).setup().get();
        ((EditText) share.findViewById(R.id.device_share_edittext)).setText(friend);
        share.onInvisitClick(null);
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
        // take it on the next line.
        waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
        DeviceShareUserInfoActivity confirm = Robolectric.buildActivity(DeviceShareUserInfoActivity.class,
                shadowOf(share).getNextStartedActivity()).setup().get();
        // Confirming on the user info screen sends the invitation to the typed account.
        confirm.onAuthClick(null);

        AuthModel owner = TokenManager.getInstance().getAuthModel();
        TokenManager.getInstance().setAuthModel(friendAuth);
        // agree is repeated as the invited account until the cloud answers with code 0.
        waitFor(() -> {
            try {
                return post("v1/device/auth/agree", "deviceId", bean.getDeviceId()).get("code").getAsInt() == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        TokenManager.getInstance().setAuthModel(owner);
        // The invited account must now see exactly one bound device.
        assertEquals(1, devicesOf(friendAuth));

        DevicePermissionListActivity users = Robolectric.buildActivity(DevicePermissionListActivity.class,
                new Intent().putExtra("DeviceBean", bean)).setup().get();
        RecyclerView list = users.findViewById(R.id.device_permission_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3); // refresh header, the friend, load-more footer
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1200);
        // Position 1 is the friend's row; its btDelete button takes the share back, leaving only
        // header and footer, two items.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btDelete).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // After the share is removed, the invited account must have no bound devices.
        assertEquals(0, devicesOf(friendAuth));
    }
}
