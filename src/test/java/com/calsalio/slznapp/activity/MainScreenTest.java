package com.calsalio.slznapp.activity;

import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.SlznApp;
import com.tortanex.unioauth.OneKeyLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/** The main screen's tabs as the app opens them, signed in at the cloud stand-in after the SDKs are set up. */
@RunWith(CloudTestRunner.class)
public class MainScreenTest {

    @Before
    public void startSignedIn() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        TortanexCloud.signIn();
    }

    @Test
    public void myTabShowsTheUnreadDotOpensMyDevicesAndSettingsWhereLogOutReturnsToLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        View my = main.findViewById(R.id.ll_user_info).getRootView();
        // the new account has its welcome message unread
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return my.findViewById(R.id.ll_device).getRootView().findViewById(R.id.rel_message)
                    .findViewById(R.id.iv_unread).getVisibility() == View.VISIBLE;
        });

        main.findViewById(R.id.ll_device).performClick();
        assertEquals(MyDeviceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.settings).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.btn_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !TokenManager.getInstance().isLogin());
        // the main screen hears of it and opens the login screen again
        waitFor(() -> {
            android.content.Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && OneKeyLoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertFalse(TokenManager.getInstance().isLogin());
    }
}
