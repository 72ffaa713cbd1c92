/*
 * Shows each main-screen fragment alone in a bare FragmentActivity and drives it against the
 * backend that CloudTestRunner provides, with a sign-in before and a logout after every test.
 * Readings are seeded through FamilyApi calls wrapped in await, and waitFor polls until the
 * asynchronous loads reach the views. Screens the fragments launch are read back from
 * Robolectric's record of started activities. The health tests look at the three-card carousel
 * (previous, current, next) and the role row; the scenes test measures and lays out its list by
 * hand so that its rows exist as child views to read and click.
 */
package com.calsalio.slznapp.fragment;

import static cn.tortanex.sdk.TortanexCloud.await;
import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.slznapp.R;
import com.calsalio.slznapp.fragment.health.HealthFragment;
import com.calsalio.slznapp.fragment.scenario.AddRecommendSceneActivity;
import com.calsalio.slznapp.fragment.scenario.RecommendScenarioFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cloudstub.CloudTestRunner;
import cn.tortanex.familymember.api.FamilyApi;
import cn.tortanex.familymember.entity.HealthEntryData;
import cn.tortanex.sdk.TortanexCloud;
import cn.tortanex.sdk.sceneapi.response.SceneBean;

/** The main screen's tabs, each shown on its own in a plain activity and doing its main job against the cloud stand-in. */
@RunWith(CloudTestRunner.class)
public class TabsTest {

    @Before
    public void signIn() throws Exception {
        TortanexCloud.signIn();
    }

    @After
    public void signOut() {
        TortanexCloud.logout();
    }

    /**
     * commitNow attaches the fragment synchronously, so requireView works as soon as this returns.
     */
    private static FragmentActivity show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** The value shown on one of the carousel's cards (card_previous, card_current, card_next). */
    private static String cardValue(HealthFragment fragment, int card) {
        // card is the view id of one of the three card layouts, not an index; its card_value text
        // is read inside it.
        return ((TextView) fragment.requireView().findViewById(card).findViewById(R.id.card_value)).getText().toString();
    }

    @Test
    public void healthTabShowsTheMastersLatestReading() throws Exception {
        // Minute precision in Locale.US keeps the digits ASCII whatever the default locale is.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
        // Seeds a weight reading and then a blood pressure reading, both stamped with the same
        // minute.
        await(new FamilyApi().addManualEntryData(3, -1, null, HealthEntryData.getWeightJson("68.5"), now));
        await(new FamilyApi().addManualEntryData(4, -1, null, HealthEntryData.getBpJson("128", "84", "70"), now));

        HealthFragment fragment = new HealthFragment();
        show(fragment);

        // the master is the first role; the carousel starts on the weight card
        waitFor(() -> "68.5".equals(cardValue(fragment, R.id.card_current)));
        TextView name = fragment.requireView().findViewById(R.id.card_current).findViewById(R.id.card_name);
        assertEquals(fragment.getString(R.string.health_weight), name.getText().toString());
        // the panel under the carousel is the weight card's
        assertEquals(View.VISIBLE, fragment.requireView().findViewById(R.id.weightView).getVisibility());
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.bpView).getVisibility());
        // the next card is blood pressure, with its latest reading
        assertEquals("128/84", cardValue(fragment, R.id.card_next));
        RecyclerView roles = fragment.requireView().findViewById(R.id.roles);
        // At least the holder's role must be listed.
        assertTrue(roles.getAdapter().getItemCount() >= 1);
    }

    @Test
    public void healthTabAddsARecordForTheRoleAndOpensItsHistory() throws Exception {
        HealthFragment fragment = new HealthFragment();
        FragmentActivity activity = show(fragment);
        RecyclerView roles = fragment.requireView().findViewById(R.id.roles);
        // The null check lets the poll start before the role list has an adapter attached.
        waitFor(() -> roles.getAdapter() != null && roles.getAdapter().getItemCount() >= 1);

        // the current card (weight) adds a weight record for the chosen role
        fragment.requireView().findViewById(R.id.card_current).findViewById(R.id.card_action).performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the log click
        // sees only the history screen.
        assertEquals(cn.tortanex.health.HealthAddRecordActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        fragment.requireView().findViewById(R.id.health_log).performClick();
        assertEquals(cn.tortanex.health.HealthHistoryDataActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scenesTabListsTheRecommendedScenesAndOpensOneToAdd() throws Exception {
        RecommendScenarioFragment fragment = new RecommendScenarioFragment();
        FragmentActivity activity = show(fragment);
        RecyclerView list = fragment.requireView().findViewById(R.id.scene_list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Without a measure and layout the RecyclerView has no child rows for getChildAt to
        // return; 1080 wide exactly and up to 1920 tall.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);

        View row = list.getChildAt(0);
        TextView name = row.findViewById(R.id.name);
        // The first laid-out row must be the "Good morning" scene.
        assertEquals("Good morning", name.getText().toString());
        // the scene's devices are marked (RecommendScenarioFragmentTest)

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddRecommendSceneActivity.class.getName(), next.getComponent().getClassName());
        // The extra under "key.scene.id" holds the whole serialized SceneBean, so the scene name
        // can be read from it.
        assertEquals("Good morning", ((SceneBean) next.getSerializableExtra("key.scene.id")).getSceneName());
    }
}
