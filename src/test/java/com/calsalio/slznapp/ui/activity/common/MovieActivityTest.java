/*
 * Checks that tapping MovieActivity's cover opens NewsDetailActivity for the news id carried by
 * the ad published at position 10. The ad arrives asynchronously, so the test keeps idling the
 * main looper and clicking the cover until an activity is started or two minutes pass.
 */
package com.calsalio.slznapp.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.calsalio.basic.AppDelegate;
import com.calsalio.slznapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import cloudstub.AdvHandler;
import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** The promotional video page with the video page's ad (position 10) from the cloud stand-in. */
@RunWith(CloudTestRunner.class)
public class MovieActivityTest {

    @Test
    public void videoPageAdOpensItsNewsOnceLoaded() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        AppDelegate.init(app);
        // The ad's image URL is on the same CloudServer, and its extras carry newsId 21, the id
        // asserted at the end.
        AdvHandler.of(CloudServer.shared()).publishAd("10", 1, 5, CloudServer.shared().baseUrl() + "movie-ad.png", 0,
                Collections.singletonMap("newsId", 21));

        MovieActivity movie = Robolectric.buildActivity(MovieActivity.class).setup().get();
        Intent news = null;
        long end = System.currentTimeMillis() + 120000;
        // the cover does nothing until the ad has come back
        while (news == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // A click made before the ad arrives starts nothing, so getNextStartedActivity stays
            // null and the loop goes on.
            movie.findViewById(R.id.iv_img).performClick();
            news = shadowOf(movie).getNextStartedActivity();
        }
        assertNotNull("the ad never opened", news);
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        // The int 21 in the ad's extras reaches the news screen as the string extra "21".
        assertEquals("21", news.getStringExtra("newsId"));
    }
}
