/*
 * Walks the add-device path for product 11145. The interceptor for step 156 is initialised with
 * the product and given a Wi-Fi parameter bean, which makes it start InputSNActivity from the
 * guide activity. The started intent is used to build the real activity. The SN is then typed and
 * the bind button pressed, and the test waits for the callback passed to onInterceptor. The lookup
 * is checked both in the handed-back DeviceTempBean and in the deviceId of the product singleton.
 */
package com.meltezo.clinkhetlifesensesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calrovia.wificonfig.clink.R;
import com.calsalio.module.api.interceptor.DevArgsBean;
import com.calsalio.module.api.interceptor.WiFiInputParamBean;
import com.calsalio.slznapp.SlznApp;
import com.meltezo.common.base.DeviceTempBean;
import com.calsalio.module.api.interceptor.Interceptor;
import com.dev.bind.ui.util.InterceptorUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cloudstub.CloudTestRunner;

/**
 * The LifeSense body-fat scale (product 11145), registered by SlznApp: picked in the add-device flow, its Wi-Fi step
 * opens the SN entry, and a typed SN is looked up (the stand-in, via slzn.cloud) and handed back to the bind flow.
 */
@RunWith(CloudTestRunner.class)
public class InputSNActivityTest {

    @Test
    public void registeredProductOpensSnEntryAndTheTypedSnIsLookedUp() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        app.initPush();
        Activity guide = Robolectric.buildActivity(Activity.class).setup().get();
        Interceptor step = InterceptorUtil.findInterceptor(156); // as InstructionActivity finds its step
        DevArgsBean args = new DevArgsBean(11145);
        args.setContext(guide);
        step.init(args);
        // A one-element array lets the lambda record the handed-back object; it stays null until
        // the bind flow answers.
        Object[] handedBack = new Object[1];
        assertTrue(step.onInterceptor(new WiFiInputParamBean(156, guide, "SlznHome", "12345678"), a -> handedBack[0] = a));
        Intent open = shadowOf(guide).getNextStartedActivity();
        assertEquals(InputSNActivity.class.getName(), open.getComponent().getClassName());

        InputSNActivity sn = Robolectric.buildActivity(InputSNActivity.class, open).setup().get();
        ((EditText) sn.findViewById(R.id.SNTEXT)).setText("ls0000000001");
        sn.findViewById(R.id.bindBtn).performClick();
        // Polls at most 6000 times with 20 ms sleeps, about two minutes, and idles the main looper
        // each round so the work posted there can run while the lookup completes.
        for (int i = 0; i < 6000 && handedBack[0] == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("ls0000000001", ((DeviceTempBean) handedBack[0]).identifier);
        assertEquals("lsdev0000000001", com.meltezo.clinkhetlifesensesdk.impl.CalroViaProductImpl.getInstance().deviceId);
    }
}
