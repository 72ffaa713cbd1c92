/*
 * Checks NewMySceneFragment's life cycle with the shared CloudServer. Added to
 * FindNewFragmentTest.Host and then removed, it must drop its SCENE_OPERATE_SUCCESS receiver,
 * counted through AppBScreensTest.receivers. It must also leave its view alone when a scene answer
 * arrives after the removal. The second test holds the page's IO work on a TestScheduler so the
 * answer can be released only once the page is gone.
 */
package com.calsalio.slznapp.ui.fragment.intelli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import android.widget.TextView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.activity.AppBScreensTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** A room's scene list, hosted as the all-my-scenes screen's pager hosts it. */
@RunWith(CloudTestRunner.class)
public class NewMySceneFragmentTest {

    @After
    public void signOut() {
        TokenManager.getInstance().clearAuth();
    }

    @Test
    public void aClosedSceneListNoLongerHearsOfSceneChanges() throws Exception {
        new CloudAccount(CloudServer.shared()).signIn("myscenes");
        // The count is taken before adding, so receivers left registered elsewhere do not upset
        // the plus-one and back-again checks.
        int before = AppBScreensTest.receivers("SCENE_OPERATE_SUCCESS");
        FindNewFragmentTest.Host host = Robolectric.buildActivity(FindNewFragmentTest.Host.class).setup().get();
        NewMySceneFragment scenes = NewMySceneFragment.newInstance(1);
        // The page gets a plain TextView on the host as its edit button before it is added.
        scenes.setEditButton(new TextView(host));
        host.getSupportFragmentManager().beginTransaction().add(R.id.layout, scenes).commitNow();
        assertEquals(before + 1, AppBScreensTest.receivers("SCENE_OPERATE_SUCCESS"));
        host.getSupportFragmentManager().beginTransaction().remove(scenes).commitNow();
        assertEquals(before, AppBScreensTest.receivers("SCENE_OPERATE_SUCCESS"));
    }

    @Test
    public void aSceneListLeftBeforeItsScenesAnswerIsNotTouchedByTheAnswer() throws Exception {
        new CloudAccount(CloudServer.shared()).signIn("myscenesleft");
        rx.schedulers.TestScheduler io = new rx.schedulers.TestScheduler(); // holds the page's request
        // Every lookup of the IO scheduler now returns io, so the page's request waits until
        // triggerActions.
        rx.plugins.RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            FindNewFragmentTest.Host host = Robolectric.buildActivity(FindNewFragmentTest.Host.class).setup().get();
            NewMySceneFragment scenes = NewMySceneFragment.newInstance(1);
            scenes.setEditButton(new TextView(host));
            host.getSupportFragmentManager().beginTransaction().add(R.id.layout, scenes).commitNow();
            // The view is kept before the removal, since getView returns null once the fragment's
            // view is destroyed.
            View page = scenes.getView();
            host.getSupportFragmentManager().beginTransaction().remove(scenes).commitNow();
            io.triggerActions(); // the answer comes now, after the page was left
            shadowOf(Looper.getMainLooper()).idle();
            // the answer, handled by the detached page, would have put up its error view
            assertNull(page.findViewById(R.id.page_state_image));
        } finally {
            // Restores RxJava's default hooks even when an assert fails, so later tests run their
            // IO normally.
            rx.plugins.RxJavaHooks.reset();
        }
    }
}
