/*
 * Checks that news the account collected appears on the collection screen. The test runs the app's
 * push setup, signs in and collects news 1 through the cloud SDK, then opens MyCollectActivity and
 * selects its last tab. It then loops, idling, laying out and looking for NewsCollectFragment's
 * view, until the list title appears or two minutes pass. signOut clears the token afterwards.
 */
package com.calsalio.slznapp.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.SlznApp;
import com.calsalio.slznapp.ui.fragment.my.NewsCollectFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cloudstub.CloudTestRunner;

import cn.tortanex.sdk.TortanexCloud;

/** B's my collections: the news the account collected at the cloud. */
@RunWith(CloudTestRunner.class)
public class CollectScreenTest {

    @After
    public void signOut() {
        TokenManager.getInstance().clearAuth();
    }

    @Test
    public void collectedNewsIsListed() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        // Robolectric leaves this unset; a real directory gives native loaders a path to read
        // during initPush.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        TortanexCloud.signIn(); // a signed-in user, as the login keeps it
        // opeType 1 on newsId 1 is the operation the test relies on to put that item in the
        // account's collection.
        TortanexCloud.post("v1/app/cms/news/ope", "opeType", "1", "newsId", "1");

        MyCollectActivity activity = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        // the news tab, last after the menu module's collect page
        com.google.android.material.tabs.TabLayout tabs = activity.findViewById(R.id.tab_layout_collect);
        // The label is checked before selecting, so a change in tab order fails here rather than
        // as a timeout.
        assertEquals("资讯", tabs.getTabAt(tabs.getTabCount() - 1).getText().toString());
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        View root = activity.getWindow().getDecorView();
        View news = null;
        long end = System.currentTimeMillis() + 120000;
        // Loops until the fragment's view exists and has a title row, or the two minutes run out.
        while ((news == null || news.findViewById(R.id.list_title) == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Re-laid out on each pass because the fragment's rows are created only at layout.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            // The fragment is looked up again each pass, since its view is null until it is
            // created after the tab selection.
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewsCollectFragment) news = f.getView();
            }
        }
        assertTrue("no collected news shown", news != null && news.findViewById(R.id.list_title) != null);
        assertEquals("好睡眠从卧室开始", ((TextView) news.findViewById(R.id.list_title)).getText().toString());
        // a listed item: the empty text stays hidden
        assertFalse(news.findViewById(R.id.tv_nocollect).isShown());
    }
}
