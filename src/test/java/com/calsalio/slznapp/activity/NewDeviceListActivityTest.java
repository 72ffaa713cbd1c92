/*
 * Drives the add-device flow in Robolectric against the CloudServer catalogue. Each test opens
 * NewDeviceListActivity, waits until a product's name appears somewhere in its window, clicks that
 * name's parent row and reads the intent the click queued. The first test then fires the static
 * bind listener with a device bound on the cloud and expects the list to open BindSuccessActivity
 * and finish. The second checks where a product already in the catalogue leads. Sign-in before
 * each test and logout after it bracket the cloud session.
 */
package com.calsalio.slznapp.activity;

import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.bind.bean.device.DevProductBean;
import com.dev.bind.ui.base.BaseBindActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/** Adding a device: the app's device list (the bind SDK's catalogue screen) and, once bound, naming it. */
@RunWith(CloudTestRunner.class)
public class NewDeviceListActivityTest {

    @Before
    public void signIn() throws Exception {
        TortanexCloud.signIn();
        // Grants the camera, location and storage permissions through the application's shadow
        // before any screen starts, so the screens find them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void signOut() {
        TortanexCloud.logout();
    }

    /** The text view (at any depth) showing exactly this text, or null. */
    private static TextView find(View root, String text) {
        // Searches depth first in pre-order: the root itself is tested first, then each child
        // subtree in turn, so the first match in layout order wins. contentEquals compares the
        // shown CharSequence by its characters, whether or not it is spanned.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void aPickedProductGoesToItsBindScreenAndTheBoundDeviceIsNamedNext() throws Exception {
        // Publishes product 3401, named Smart Plug, on the shared server before the list opens, so
        // the list loaded during setup can include it.
        CloudServer.shared().publishProduct(3401, "Smart Plug", "6900000003401", "SP01", 70, 11, 1);
        NewDeviceListActivity list = Robolectric.buildActivity(NewDeviceListActivity.class).setup().get();
        View root = list.getWindow().getDecorView();
        waitFor(() -> find(root, "Smart Plug") != null);

        ((View) find(root, "Smart Plug").getParent()).performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so the
        // later call at the bind step sees only what was started after this one.
        Intent bind = shadowOf(list).getNextStartedActivity();
        DevProductBean<?> picked = (DevProductBean<?>) bind.getSerializableExtra(BaseBindActivity.EXTRA_DEV_PRODUCT_BEAN);
        assertEquals(3401, picked.getProductId());

        // the bind screens report the bound device: the app goes on to name it and pick its room
        DeviceBean bound = new DeviceBean();
        // Binds a fresh MAC address to product 3401 on the server and keeps the returned id, so
        // the id carried to the naming screen can be checked against a real binding.
        bound.setDeviceId(TortanexCloud.bindDevice(TortanexCloud.newMac(), 3401));
        // Calls the bind SDK's static listener directly, reporting the bound device as the bind
        // screens would at their end.
        BaseBindActivity.devBindListener.onDevBindSucess(bound);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(BindSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(bound.getDeviceId(), ((DeviceBean) next.getSerializableExtra("DeviceBean")).getDeviceId());
        assertTrue(list.isFinishing());
    }

    @Test
    public void aSmartLinkProductOfTheSeedCatalogueGoesToTheWifiEntry() throws Exception {
        NewDeviceListActivity list = Robolectric.buildActivity(NewDeviceListActivity.class).setup().get();
        View root = list.getWindow().getDecorView();
        // No product is published in this test, so the name must come from the catalogue the
        // server holds from the start.
        waitFor(() -> find(root, "智能插座") != null);

        ((View) find(root, "智能插座").getParent()).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // The click must lead to the SDK's WiFiInfoActivity, and the picked entry must be product
        // 1101 on module 25.
        assertEquals(com.dev.bind.ui.activity.WiFiInfoActivity.class.getName(), next.getComponent().getClassName());
        DevProductBean<?> picked = (DevProductBean<?>) next.getSerializableExtra(BaseBindActivity.EXTRA_DEV_PRODUCT_BEAN);
        assertEquals(1101, picked.getProductId());
        assertEquals(25, picked.getModuleId());
    }
}
