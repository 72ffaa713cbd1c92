/*
 * Opens ServiceAfterSaleActivity for a device of product 6739 with no cloud involved. It checks
 * that the com.tencent.smtt WebView loaded the after-sale page with that productID, and that the
 * page's client turns a tel: link into a dial intent.
 */
package com.calsalio.slznapp.ui.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.calsalio.basic.model.DeviceBean;
import com.calsalio.slznapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After-sale service: the after-sale page of the device's product, whose phone links open the dialer. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAfterSaleActivityTest {

    @Test
    public void opensTheProductsAfterSalePageAndDialsItsPhoneLinks() {
        DeviceBean device = new DeviceBean();
        device.setProductId(6739);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceAfterSaleActivity.class).putExtra("DeviceBean", device);
        ServiceAfterSaleActivity activity = Robolectric.buildActivity(ServiceAfterSaleActivity.class, intent).setup().get();
        com.tencent.smtt.sdk.WebView web = activity.findViewById(R.id.service_webview);
        // The cast relies on getView returning the platform WebView, whose shadow records the last
        // loaded URL and the client.
        android.webkit.WebView system = (android.webkit.WebView) web.getView();
        String url = shadowOf(system).getLastLoadedUrl();
        // Only the path and query are checked, so the host may differ.
        assertTrue(url, url.endsWith("/manages/mobile/cHousehold/after-sales/index.html?appId=YOUR_APP_ID&productID=6739"));

        // A result of true means the client handled the tel: link itself instead of letting the
        // WebView load it.
        assertTrue(shadowOf(system).getWebViewClient().shouldOverrideUrlLoading(system, "tel:4008001234"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:4008001234"), dial.getData());
    }
}
