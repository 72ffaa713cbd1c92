/*
 * Checks that SceneTypeActivity lists the scenes FindListHandler publishes under the type id it is
 * started with. The test signs in, publishes one scene with two tags under type "1" and an
 * untagged one under type "2". It then starts the page through SceneTypeActivity.start and polls
 * and lays out the list until a scene name appears. Finally it asserts the first row's name, its
 * first tag and the title passed to start.
 */
package com.calsalio.slznapp.ui.activity.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.SlznApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import cloudstub.FindListHandler;

/** B's scene type page: the scenes the cloud lists under a type. */
@RunWith(CloudTestRunner.class)
public class SceneTypeScreenTest {

    @After
    public void signOut() {
        TokenManager.getInstance().clearAuth();
    }

    @Test
    public void sleepScenesAreListedWithTheirLabels() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        CloudServer cloud = CloudServer.shared();
        new CloudAccount(cloud).signIn("scenetype");
        // The scene under type "1" carries the two tags; the one under type "2" has none, and the
        // first listed row must be the type-"1" scene.
        FindListHandler.of(cloud).publishScene("1", 31, "安睡模式", "http://127.0.0.1/sleep.png", "助眠", "恒温");
        FindListHandler.of(cloud).publishScene("2", 32, "美容模式", "http://127.0.0.1/beauty.png");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SceneTypeActivity.start(caller, "睡眠场景", "1");
        Intent started = shadowOf(caller).getNextStartedActivity();
        SceneTypeActivity activity = Robolectric.buildActivity(SceneTypeActivity.class, started).setup().get();
        View list = activity.findViewById(R.id.list_recyclerview);
        long end = System.currentTimeMillis() + 120000;
        // Polls for up to 120 seconds, idling the main looper and laying the list out each time so
        // the RecyclerView creates rows to search.
        while (list.findViewById(R.id.tv_scene_name) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        assertEquals("安睡模式", ((TextView) list.findViewById(R.id.tv_scene_name)).getText().toString());
        // The first child of ll_tag is the scene's first tag, shown with a leading '#'.
        assertEquals("#助眠", ((TextView) ((android.view.ViewGroup) list.findViewById(R.id.ll_tag)).getChildAt(0)).getText().toString());
        assertEquals("睡眠场景", ((com.calsalio.appliances.baseui.TitleView) activity.findViewById(R.id.title))
                .getTitleTextView().getText().toString());
    }
}
