/*
 * Opens MoreSleepKnowledgeActivity for a signed-in account and checks the tabs, the first article
 * row and its labels. It then checks that tapping the row opens CommonH5Activity and that the read
 * is recorded on the cloud. waitFor idles the main looper, measuring and laying out the whole
 * window on each pass, until the first article title exists. The read is checked by sending the
 * same browse request a second time: the cloud answers 2 only if the screen's own request arrived
 * first.
 */
package com.calsalio.slznapp.ui.activity.bedroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.activity.CommonH5Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** Sleep knowledge: one tab per article type, a type's articles with their labels, and reading one. */
@RunWith(CloudTestRunner.class)
public class MoreSleepKnowledgeActivityTest {

    @After
    public void signOut() {
        // Clearing the token keeps this account's sign-in from reaching other tests.
        TokenManager.getInstance().clearAuth();
    }

    @Test
    public void articlesOfTheFirstTypeOpenInTheWebPageAndCountAsRead() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("sleepread");
        MoreSleepKnowledgeActivity activity = Robolectric.buildActivity(MoreSleepKnowledgeActivity.class).setup().get();
        // Laying out the decor view builds the pager's pages and their lists, so article rows can
        // be found.
        View root = activity.getWindow().getDecorView();
        TextView[] title = new TextView[1];
        waitFor(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            title[0] = root.findViewById(R.id.tv_sleep_title_name);
            return title[0] != null;
        });
        ViewPager pager = activity.findViewById(R.id.sleep_knowledge_vp);
        // The cloud account holds two article types, giving two tabs, and the second tab takes its
        // type's name as its title.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("助眠方法", pager.getAdapter().getPageTitle(1));
        assertEquals("睡多久才算够", title[0].getText().toString());
        // labels are shown last first
        ViewGroup row = (ViewGroup) title[0].getParent();
        // The labels container's first child is the article's last label, since labels are shown
        // last first.
        ViewGroup tags = row.findViewById(R.id.fl_sleep_tag);
        assertEquals("作息", ((TextView) tags.getChildAt(0)).getText().toString());

        ((View) row.getParent()).performClick();
        // The row's parent is the clickable item, and tapping it opens the article page.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), opened.getComponent().getClassName());
        // The page url ends with the article route for articleId 1.
        assertTrue(opened.getStringExtra("url"), opened.getStringExtra("url").endsWith("#/article?articleId=1"));
        // the read was counted (sent in the background): the next read of the article is the second
        long until = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < until) shadowOf(Looper.getMainLooper()).idle();
        // Sending this request again returns the new read count; 2 means the screen's own read was
        // counted first.
        assertEquals(2, account.post("/v4/app/csleep/browseArticle/addUserBrowse", "articleID", "1", "sources", "2")
                .get("data").getAsInt());
    }

    /**
     * After the loop the condition is checked once more, so a timeout fails with "timed out".
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
