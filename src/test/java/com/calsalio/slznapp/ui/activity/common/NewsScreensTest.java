/*
 * Runs the news list, news detail and search screens against the shared CloudServer, signing in
 * first. Each screen's started intent is followed into the next screen built by Robolectric.
 * RecyclerView rows exist only after layout, so the waits measure and lay the content out at
 * 1080×1920 on every poll before looking for a row. The news test ends by reading the like and
 * collect marks back from the cloud. The search test sets up ActiveAndroid, ARouter and Fresco
 * itself before opening the search box.
 */
package com.calsalio.slznapp.ui.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.activeandroid.ActiveAndroid;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.alibaba.android.arouter.launcher.ARouter;
import com.activeandroid.Configuration;
import com.calsalio.appliances.common.model.db.SearchHistoryBean;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.activity.search.NewsListActivity;
import com.calsalio.slznapp.ui.activity.search.SearchActivity;
import com.calsalio.slznapp.ui.activity.search.SearchListActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** News and search of the older app version against the cloud stand-in. */
@RunWith(CloudTestRunner.class)
public class NewsScreensTest {

    @After
    public void signOut() {
        // TokenManager is a singleton, so clearing it keeps this account out of later tests.
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Idles the main looper until the condition holds or 120 seconds pass, then asserts the
     * condition so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void newsListOpensAnArticleThatIsLikedAndCollected() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("news");
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        View content = list.findViewById(R.id.fl_content);
        // Layout is repeated on every poll because the list may fill only after its reply arrives,
        // and rows are created only during layout.
        waitFor(() -> {
            content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            content.layout(0, 0, 1080, 1920);
            return content.findViewById(R.id.tv_title) != null;
        });
        TextView title = content.findViewById(R.id.tv_title);
        assertEquals("好睡眠从卧室开始", title.getText().toString());
        ((View) title.getParent()).performClick();
        // Clicking the title's parent row starts the detail screen, and that intent is then used
        // to build it.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());

        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        TextView supports = detail.findViewById(R.id.tv_support_num);
        // The page shows its support count only after its own load, so the initial 0 is awaited
        // before tapping.
        waitFor(() -> "0".equals(supports.getText().toString()));
        detail.findViewById(R.id.support_iv).performClick();
        waitFor(() -> "1".equals(supports.getText().toString()));
        Thread.sleep(1100); // the page ignores a second tap within one second (wall clock)
        // The collect tap comes after the one-second pause, so the page does not drop it as a
        // repeat of the support tap.
        detail.findViewById(R.id.save_iv).performClick();
        TextView collects = detail.findViewById(R.id.tv_save_num);
        waitFor(() -> "1".equals(collects.getText().toString()));

        // Asks the cloud for this account's marks on news id 1; both flags read 1 after the two
        // taps.
        JsonObject marks = account.post("/v1/app/cms/news/isDoEvent", "newsId", "1").getAsJsonObject("data");
        assertEquals(1, marks.get("isSupport").getAsInt());
        assertEquals(1, marks.get("isCollect").getAsInt());
        // The account's collect list holds exactly one item after the single collect.
        assertEquals(1, account.post("/v1/app/cms/news/getCollectNewsList", "pageIndex", "1", "pageRows", "10")
                .getAsJsonObject("data").getAsJsonArray("list").size());
    }

    /**
     * Uses the same fixed measure and layout as the news wait, so the result pages create their
     * rows.
     */
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    @Test
    public void searchFindsScenesAndThenNewsForTheTypedWord() throws Exception {
        new CloudAccount(CloudServer.shared()).signIn("search");
        // ActiveAndroid is given a test database name and the SearchHistoryBean model before the
        // search screen opens.
        ActiveAndroid.initialize(new Configuration.Builder(RuntimeEnvironment.getApplication())
                .setDatabaseName("appb-search-test.db").addModelClasses(SearchHistoryBean.class).create());
        // the app sets these up at start, once the privacy terms are agreed
        ARouter.init(RuntimeEnvironment.getApplication());
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // Robolectric has none; SoLoader reads it
        Fresco.initialize(app);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = search.findViewById(R.id.ed_search);
        assertEquals(search.getString(R.string.search_hint), box.getHint().toString()); // the word an empty search looks for
        box.setText("睡眠");
        // Sending from the keyboard submits the typed word and starts SearchListActivity.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchListActivity.class.getName(), open.getComponent().getClassName());

        SearchListActivity results = Robolectric.buildActivity(SearchListActivity.class, open).setup().get();
        View pages = results.findViewById(R.id.layout);
        waitFor(() -> {
            layOut(pages);
            return pages.findViewById(R.id.tv_scene_name) != null;
        });
        // The scene tab is shown first and lists the scene matching the word.
        assertEquals("睡眠场景", ((TextView) pages.findViewById(R.id.tv_scene_name)).getText().toString());

        results.findViewById(R.id.rb_find_news).performClick();
        waitFor(() -> {
            layOut(pages);
            View title = pages.findViewById(R.id.tv_title);
            // isShown is checked because a tv_title found in the tree could sit on a page that is
            // not displayed.
            return title != null && title.isShown();
        });
        assertEquals("好睡眠从卧室开始", ((TextView) pages.findViewById(R.id.tv_title)).getText().toString());
    }
}
