/*
 * Tests AdvertisementActivity with an ad published through AdvHandler and fetched back from the
 * adv list endpoint. Each test signs in, publishes an ad at its own position and posts to
 * getAdvList for that position. The returned data is parsed with Gson into AdvListBean, and the
 * first ad is stored in ACache under advContentBean before the screen is built. The first test
 * checks the skip button's countdown, the image tap to its news and the skip to MainActivity. The
 * second lets a one-second ad run out on its own.
 */
package com.calsalio.slznapp.ui.activity.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.calsalio.appliances.common.model.adv.AdvListBean;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.basic.utils.ACache;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.activity.MainActivity;
import com.calsalio.slznapp.ui.activity.common.NewsDetailActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cloudstub.AdvHandler;
import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** The advertisement splash with the splash ad (position 8) the cloud stand-in serves, cached as the splash caches it. */
@RunWith(CloudTestRunner.class)
public class AdvertisementActivityTest {

    @After
    public void signOut() {
        TokenManager.getInstance().clearAuth();
    }

    @Test
    public void splashAdShowsItsCountdownOpensItsNewsAndIsSkippedToTheMainScreen() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        AppDelegate.init(app);
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("advert");
        AdvHandler.of(CloudServer.shared()).publishAd("8", 1, 3, CloudServer.shared().baseUrl() + "splash.png", 30,
                Collections.singletonMap("newsId", 12));
        // Reads the ad back through the same endpoint and JSON shape the app uses, so the cached
        // bean matches what a real fetch would store.
        AdvListBean ads = new Gson().fromJson(account.post("/v1/app/cms/adv/getAdvList", "advPosition", "8").get("data"),
                AdvListBean.class);
        ACache.get(app).put("advContentBean", ads.getAdvList().get(0));

        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        Button jump = ad.findViewById(R.id.btn_jump);
        // the countdown starts at the ad's stay time and ticks once a second while the test runs
        String left = jump.getText().toString().substring((ad.getString(R.string.jump) + " ").length());
        assertTrue(left, Integer.parseInt(left) > 20 && Integer.parseInt(left) <= 30);
        // Tapping the image must start NewsDetailActivity with newsId "12". The int 12 from the
        // ad's extras map arrives as a string extra, and the ad page must be finishing afterwards.
        ad.findViewById(R.id.sdv_adv).performClick();
        Intent news = shadowOf(ad).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("12", news.getStringExtra("newsId"));
        assertTrue(ad.isFinishing());

        // A second screen is built from the same cached ad; tapping skip must start MainActivity
        // and finish the page.
        AdvertisementActivity skipped = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        skipped.findViewById(R.id.btn_jump).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(skipped).getNextStartedActivity().getComponent().getClassName());
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void anAdStayingOneSecondMovesOnToTheMainScreenByItself() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        AppDelegate.init(app);
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("advert-short");
        // served at a position of its own, so the other case's first splash ad stays its 30 s one
        AdvHandler.of(CloudServer.shared()).publishAd("9", 1, 4, CloudServer.shared().baseUrl() + "splash.png", 1,
                Collections.singletonMap("newsId", 13));
        AdvListBean ads = new Gson().fromJson(account.post("/v1/app/cms/adv/getAdvList", "advPosition", "9").get("data"),
                AdvListBean.class);
        ACache.get(app).put("advContentBean", ads.getAdvList().get(0));

        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        // Polls for up to 5 seconds. It sleeps 50 ms between looper idles so wall-clock time moves
        // on for the one-second ad, and it stops as soon as the page is finishing.
        long end = System.currentTimeMillis() + 5000;
        while (!ad.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("the page leaves when its one second is up", ad.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }
}
