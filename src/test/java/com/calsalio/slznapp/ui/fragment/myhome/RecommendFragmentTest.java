/*
 * Drives RecommendFragment, opened with a null argument in RoomPagesTest.Host, against the shared
 * CloudServer. As in the elderly page test, setUp signs in and sets HetUserManager's user from
 * /v1/user/get. Each test first posts family members, punch joins or challenge joins, then opens
 * the page and polls with waitFor until the member cards, the recommended challenge and target
 * cards and the news list reflect them. One test feeds a HealthClockView a target directly.
 * Another posts JOIN_CHALLENGE_SUCCESS on RxManage to make the challenge card reload.
 */
package com.calsalio.slznapp.ui.fragment.myhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.base.RxManage;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginbizsdk.bean.HetUserInfoBean;
import com.calsalio.hetloginbizsdk.manager.HetUserManager;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.model.health.PunchBean;
import com.calsalio.slznapp.ui.activity.myhome.UserDataActivity;
import com.calsalio.slznapp.ui.fragment.RoomPagesTest;
import com.calsalio.slznapp.ui.widget.myhome.ChallengeView;
import com.calsalio.slznapp.ui.widget.myhome.HealthClockView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** B's home recommendation page against the cloud stand-in, hosted as RoomPagesTest hosts a room page. */
@RunWith(CloudTestRunner.class)
public class RecommendFragmentTest {
    /**
     * The account setUp signs in; tests post their members and joins through it before opening the
     * page.
     */
    private CloudAccount account;

    @Before
    public void setUp() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        AppDelegate.init(RuntimeEnvironment.getApplication());
        account = new CloudAccount(CloudServer.shared()).signIn("recommend");
        HetLoginSDKDelegate.preInit();
        HetLoginSDKDelegate.init(RuntimeEnvironment.getApplication());
        AppDelegate.initActiveAndroid();
        HetUserManager.getInstance().setUserInfo(new Gson().fromJson(account.post("/v1/user/get").get("data"), HetUserInfoBean.class));
    }

    @After
    public void signOut() {
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Same polling as the other page tests, up to 120000 ms with a 1080 by 1920 layout each round;
     * here the assert carries no message.
     */
    private static void waitFor(View root, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Item count of the list with listId under root, or -1 when the list is not there yet or has
     * no adapter. A wait for a count of 2 therefore cannot pass early, and the lookup never
     * throws.
     */
    private static int count(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Builds a new host and adds a RecommendFragment with a null argument; commitNow makes getView
     * non-null on return. Each call opens a new screen, so tests call it after their cloud posts.
     */
    private static View open() {
        RoomPagesTest.Host host = Robolectric.buildActivity(RoomPagesTest.Host.class).setup().get();
        RecommendFragment page = RecommendFragment.newInstance(null);
        host.getSupportFragmentManager().beginTransaction().add(R.id.layout, page).commitNow();
        return page.getView();
    }

    @Test
    public void loadsMemberCardsRecommendedChallengesAndTargetsNotJoinedAndNews() throws Exception {
        // One member with the tag 跑步, and target 2 joined, before the page loads.
        account.post("/v4/app/whouse/family/member/add", "nickName", "爸爸", "tags", "跑步");
        account.post("/v1/app/chome/punch/join", "punchIds", "2");
        View root = open();

        // the family member's card, from the cloud's member list
        waitFor(root, () -> root.findViewById(R.id.tv_member_name) != null);
        assertEquals("爸爸", ((TextView) root.findViewById(R.id.tv_member_name)).getText().toString());
        // the recommended cards in the served tag order: the two challenges, then the targets not joined (1 and 3)
        ViewGroup cards = root.findViewById(R.id.ll_content);
        // Two cards in ll_content, the first holding a challenge list with two items.
        waitFor(root, () -> cards.getChildCount() == 2 && count(cards, R.id.list_home_challenge) == 2);
        assertEquals(View.VISIBLE, root.findViewById(R.id.view_recommend).getVisibility());
        assertTrue(cards.getChildAt(0) instanceof ChallengeView);
        assertTrue(cards.getChildAt(1) instanceof HealthClockView);
        waitFor(root, () -> count(cards, R.id.rec_target) == 2);
        // the recommended news under their title
        waitFor(root, () -> count(root, R.id.list_recommend_read) > 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_recommend_read).getVisibility());
    }

    @Test
    public void aMemberWithoutDataShowsTheAddDataLinkThatOpensTheirDataPage() throws Exception {
        account.post("/v4/app/whouse/family/member/add", "nickName", "妈妈");
        View root = open();

        // the member's labels came (no sleep, health, beauty or sport data): the card offers to add data
        String noSleep = root.getContext().getString(R.string.default_sleep_flag1);
        waitFor(root, () -> root.findViewById(R.id.tv_sleep_flag) != null
                && noSleep.equals(((TextView) root.findViewById(R.id.tv_sleep_flag)).getText().toString()));
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.rel_member_data).getVisibility());
        root.findViewById(R.id.tv_add_data).performClick();
        // The started activity is looked for on the application's shadow, not the host's.
        assertEquals(UserDataActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecommendedTargetWithoutAHomeIconIsListed() throws Exception {
        View root = open();
        ViewGroup cards = root.findViewById(R.id.ll_content);
        // Waits for the page's own three targets before they are replaced.
        waitFor(root, () -> count(cards, R.id.rec_target) == 3);
        HealthClockView clocks = null;
        // Keeps the last HealthClockView in ll_content; one is expected.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (cards.getChildAt(i) instanceof HealthClockView) clocks = (HealthClockView) cards.getChildAt(i);
        }
        // a target the cloud serves with a name but no homeIcon
        PunchBean walk = new PunchBean();
        walk.setPunchId(9);
        walk.setPunchName("散步");
        List<PunchBean> punches = new ArrayList<>();
        punches.add(walk);
        // Replaces the target list with the single walk target, so the row count drops from three
        // to one.
        clocks.updateRecommendList(punches);
        RecyclerView targets = clocks.findViewById(R.id.rec_target);
        waitFor(root, () -> targets.getChildCount() == 1);
        assertEquals("散步", ((TextView) targets.getChildAt(0).findViewById(R.id.tv_target_name)).getText().toString());
    }

    @Test
    public void withoutMembersShowsTheAddMemberCardAndWithEverythingJoinedNoRecommendation() throws Exception {
        // Targets 1, 2 and 3 and both challenges are joined, and no member is added.
        account.post("/v1/app/chome/punch/join", "punchIds", "1,2,3");
        account.post("/v1/app/chome/challengeUpgrade/joinChallenge", "challengeId", "1");
        account.post("/v1/app/chome/challengeUpgrade/joinChallenge", "challengeId", "2");
        View root = open();

        waitFor(root, () -> root.findViewById(R.id.tv_empty_member) != null);
        // The member list holds one item, the add-member card, and its indicator is GONE.
        assertEquals(1, count(root, R.id.list_member_data));
        assertEquals(View.GONE, root.findViewById(R.id.indicator).getVisibility());
        // view_recommend is checked as GONE only after the news list has filled.
        waitFor(root, () -> count(root, R.id.list_recommend_read) > 0);
        assertEquals(View.GONE, root.findViewById(R.id.view_recommend).getVisibility());
    }

    @Test
    public void joiningTheLastRecommendedChallengeShowsMyChallenges() throws Exception {
        account.post("/v1/app/chome/challengeUpgrade/joinChallenge", "challengeId", "1");
        View root = open();
        ViewGroup cards = root.findViewById(R.id.ll_content);
        // With challenge 1 joined, the challenge list holds a single item.
        waitFor(root, () -> count(cards, R.id.list_home_challenge) == 1);

        // the last recommended challenge is joined (as its detail screen does): the card shows both of mine
        account.post("/v1/app/chome/challengeUpgrade/joinChallenge", "challengeId", "2");
        RxManage.getInstance().post("JOIN_CHALLENGE_SUCCESS", 2);
        waitFor(root, () -> count(cards, R.id.list_home_challenge) == 2);
        assertEquals(View.VISIBLE, cards.findViewById(R.id.list_home_challenge).getVisibility());
        // With both challenges joined, the recommend-challenge label is expected GONE.
        assertEquals(View.GONE, cards.findViewById(R.id.tv_recommend_challenge).getVisibility());
    }
}
