/*
 * Walks the app's start through Robolectric in two tests. The first covers a first start from
 * SplashActivity through the privacy consent screen, SDK setup and the intro video to
 * MainActivity, then a later start that goes straight to MainActivity. The second covers a
 * logged-out MainActivity that opens the login screen and then loads devices and scenes once login
 * is reported. Screens are chained by hand: each intent a screen queues is read from its shadow
 * and used to build the next activity. nextStarted handles starts that happen after the splash's
 * background wait by polling both the activity's queue and the application's queue.
 */
package com.calsalio.slznapp.activity;

import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.SlznApp;
import com.calsalio.slznapp.model.DeviceModel;
import com.calsalio.slznapp.model.SceneModel;
import com.calsalio.hetloginbizsdk.api.login.LoginApi;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.tortanex.unioauth.OneKeyLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/** The start: SlznApp (the manifest's Application) and the splash, as a new install and as a later start. */
@RunWith(CloudTestRunner.class)
public class StartTest {

    /** The next activity that a started screen opened, waiting while the splash's thread waits for the SDKs. */
    private static Intent nextStarted(Activity from) throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> {
            // Each round lets the main looper run 200 ms of its clock, so that tasks posted from
            // other threads or with delays get a chance to run.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Intent i = shadowOf(from).getNextStartedActivity();
            // A screen may start the next one from itself or from the application context, so the
            // activity's queue is checked first and the application's queue second.
            next.set(i != null ? i : shadowOf(from.getApplication()).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    @Test
    public void firstStartAsksConsentSetsUpTheSdksPlaysTheVideoOnceThenLaterStartsGoStraightToTheMainScreen()
            throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        // Robolectric provides no native library folder and SoLoader reads this field, so it is
        // pointed at the files folder.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // no SDK is set up before the user consents
        Intent consent = shadowOf(splash).getNextStartedActivity();
        assertEquals(HetPrivacyActivity.class.getName(), consent.getComponent().getClassName());
        // The app must not report itself initialized before the user consents.
        assertFalse(app.isInitialized());

        HetPrivacyActivity privacy = Robolectric.buildActivity(HetPrivacyActivity.class, consent).setup().get();
        // the link in the text opens the policy page
        Spanned text = (Spanned) ((TextView) privacy.findViewById(R.id.tv_privacy_policy)).getText();
        // Clicks the first ClickableSpan in the policy text, as a tap on the link would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(privacy.findViewById(R.id.tv_privacy_policy));
        assertEquals(HetH5PrivacyActivity.class.getName(),
                shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());

        privacy.findViewById(R.id.btn_privacy_agree).performClick();
        assertTrue(privacy.isFinishing());
        // Robolectric does not pass results between activities on its own, so the privacy screen's
        // result code and intent are handed to the splash by hand.
        shadowOf(splash).receiveResult(consent, shadowOf(privacy).getResultCode(), shadowOf(privacy).getResultIntent());
        assertTrue("SDKs set up after consent", app.isInitialized());
        // The consent is stored under is_privacy_policy_agreed, which the later start below finds.
        assertTrue(SharePreferencesUtil.getBoolean(app, "is_privacy_policy_agreed"));

        // first start: the intro video, whose skip opens the main screen
        Intent video = nextStarted(splash);
        assertEquals(VideoConceptActivity.class.getName(), video.getComponent().getClassName());
        Activity concept = Robolectric.buildActivity(VideoConceptActivity.class, video).setup().get();
        concept.findViewById(R.id.tv_video_tip).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(concept).getComponent().getClassName());

        // a later start asks nothing and plays no video
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The same application and stored preferences carry over within the test, so the second
        // splash is expected to skip both the consent and the video.
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void loggedOutTheMainScreenOpensLoginAndAfterLoginLoadsDevicesAndScenes() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        // Sets up push directly, without going through the splash.
        app.initPush();
        // Clearing the stored auth makes the main screen start logged out.
        TokenManager.getInstance().clearAuth();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(OneKeyLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_not_login).getVisibility());

        // signed in at the cloud (as the login screen does, which then tells the main screen), with a bound lamp
        TortanexCloud.signIn();
        String lamp = TortanexCloud.bindDevice(TortanexCloud.newMac(), 101);
        // Calls the login listener directly with the current user, as the login screen would after
        // signing in.
        LoginApi.getLoginListener().loginSuccess(HetUserManager.getInstance().getCurrentUser());
        assertEquals(View.GONE, main.findViewById(R.id.view_not_login).getVisibility());
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            RecyclerView cards = main.findViewById(R.id.rv_my_device);
            // Waits until the device grid shows exactly the one bound lamp and the scenes LiveData
            // holds a value; each round idles the main looper for 100 ms.
            return cards != null && cards.getAdapter().getItemCount() == 1 && SceneModel.userSceneLiveData.getValue() != null;
        });
        RecyclerView cards = main.findViewById(R.id.rv_my_device);
        // DeviceModel.devices is keyed by device id and must hold the id returned by the binding.
        assertTrue(DeviceModel.devices.getValue().containsKey(lamp));
        assertEquals(View.VISIBLE, cards.getVisibility());
    }
}
