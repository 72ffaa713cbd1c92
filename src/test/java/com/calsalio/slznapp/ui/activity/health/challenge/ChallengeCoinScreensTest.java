/*
 * Exercises the coin-challenge screens: the detail page with its coin-payment dialog, the success
 * list, the coin history and the coin explanation. Each check covers both the views and, where
 * there is one, the server's answer. open builds a plain Activity as the caller, runs the screen's
 * own static launch or start method on it, checks the started intent names the expected class, and
 * builds the screen from that intent. The extras are therefore exactly what the app's method puts
 * in. waitFor pumps the main looper until a condition holds. shows lays the window out and
 * searches the visible text views.
 */
package com.calsalio.slznapp.ui.activity.health.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import cloudstub.ChallengeHandler;
import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** The older app's coin challenge screens against the cloud stand-in's challenge paths. */
@RunWith(CloudTestRunner.class)
public class ChallengeCoinScreensTest {

    /**
     * Kept across the test so leavingAJoinedChallengeOffersTheSignUpAgain can read the latest
     * popup window through the application's shadow.
     */
    private Application app;

    @Before
    public void initApp() {
        app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // SoLoader reads it; Robolectric has none
        AppDelegate.init(app);
        HetLoginSDKDelegate.preInit();
        HetLoginSDKDelegate.init(app);
        AppDelegate.initActiveAndroid();
    }

    @After
    public void signOut() {
        // Clears the token after each test so accounts from one test do not leak into the next.
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Runs queued main-thread tasks until the condition holds or 120000 ms of wall-clock time
     * pass. It then asserts the condition once more, failing with "timed out".
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lays the view out (so lists bind their rows) and tells whether a visible text equals text. */
    private static boolean shows(View root, String text) {
        // Layout at exactly 1080x1920 px is done on every call, because RecyclerView rows only
        // exist after a layout pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return has(root, text);
    }

    /**
     * Depth-first search that skips any view that is not VISIBLE, along with all of its children.
     * Text under an INVISIBLE or GONE parent never counts, and a match needs the whole text to be
     * equal, not a substring.
     */
    private static boolean has(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (has(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Starts the screen the way the app's own launch method asks for it, from another screen. */
    private <T extends Activity> T open(Class<T> type, java.util.function.Consumer<Activity> launch) {
        // A bare Activity serves only as the context that the launch method calls startActivity
        // on.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        launch.accept(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void joiningInTheSignUpDaysPaysTheChosenCoinsIntoThePool() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("join");
        ChallengeDetailActivity detail = open(ChallengeDetailActivity.class, from -> ChallengeDetailActivity.launch(from, 11));
        TextView button = detail.findViewById(R.id.btn_task_status);
        // The button reading i_want_enrol means the detail has loaded and the account has not
        // joined.
        waitFor(() -> detail.getString(R.string.i_want_enrol).contentEquals(button.getText()));
        // its banner: the challenge's picture
        View banner = detail.findViewById(R.id.sdv_challenge_detail);
        // The controller's string form includes the image URI, so this checks that the banner
        // requested challenge 11's picture.
        assertTrue(String.valueOf(((com.facebook.drawee.view.SimpleDraweeView) banner).getController()).contains("/pic/challenge-11.png"));

        // The pool is read before joining, so the later check is relative: pool + 10.
        int pool = account.post("/v1/app/chome/challenge/queryDetail", "challengeId", "11")
                .getAsJsonObject("data").get("poolValue").getAsInt();
        button.performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        // 100 coins: the 5/10/20 chips, 5 chosen first
        assertEquals(View.GONE, pay.findViewById(R.id.tv_coin_1).getVisibility());
        // Picking the 10 chip replaces the 5 that was preselected.
        pay.findViewById(R.id.tv_coin_10).performClick();
        pay.findViewById(R.id.btn_join_by_coin).performClick();
        // The label switches to label_wait_challenge_start once the join answer has reloaded the
        // detail.
        waitFor(() -> detail.getString(R.string.label_wait_challenge_start).contentEquals(button.getText()));

        // The balance after paying: 100 coins − 10 = 90.
        assertEquals(90, account.post("/v1/app/chome/common/getUserInfo").getAsJsonObject("data").get("cMoney").getAsInt());
        assertEquals(pool + 10, account.post("/v1/app/chome/challenge/queryDetail", "challengeId", "11")
                .getAsJsonObject("data").get("poolValue").getAsInt());
    }

    @Test
    public void typedCoinsAboveTheCapAreCutToTwenty() throws Exception {
        new CloudAccount(CloudServer.shared()).signIn("cap");
        ChallengeDetailActivity detail = open(ChallengeDetailActivity.class, from -> ChallengeDetailActivity.launch(from, 11));
        TextView button = detail.findViewById(R.id.btn_task_status);
        waitFor(() -> detail.getString(R.string.i_want_enrol).contentEquals(button.getText()));
        button.performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        EditText input = pay.findViewById(R.id.ed_coin_input);
        // The field is tapped before text is set, as a user focuses it before typing.
        input.performClick();
        input.setText("25");
        // Typing 25 leaves "20" in the field: the screen rewrites any amount above the cap.
        assertEquals("20", input.getText().toString());
        // The pay button's label follows the capped amount, formatted from label_join_by_coin with
        // 20.
        assertEquals(detail.getString(R.string.label_join_by_coin, 20),
                ((TextView) pay.findViewById(R.id.btn_join_by_coin)).getText().toString());
    }

    @Test
    public void checkingInARunningChallengeShowsTheCheckInDialog() throws Exception {
        new CloudAccount(CloudServer.shared()).signIn("checkin");
        // Marks challenge 12 as joined earlier for the signed-in token, so the detail opens in the
        // check-in state the next wait expects.
        ChallengeHandler.joinedEarlier(TokenManager.getInstance().getAuthModel().getAccessToken(), 12);
        ChallengeDetailActivity detail = open(ChallengeDetailActivity.class, from -> ChallengeDetailActivity.launch(from, 12));
        TextView button = detail.findViewById(R.id.btn_task_status);
        waitFor(() -> detail.getString(R.string.clock).contentEquals(button.getText()));

        button.performClick();
        // The dialog appears only after the check-in answer arrives, so the test waits until it is
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("7 天喝水挑战", ((TextView) done.findViewById(R.id.tv_writing)).getText().toString());
        // The count comes from clock_number with 1, the first check-in of this challenge.
        assertEquals(detail.getString(R.string.clock_number, 1), ((TextView) done.findViewById(R.id.tv_checkin_num)).getText().toString());
        assertEquals(detail.getString(R.string.label_challenge_check_success), button.getText().toString());
    }

    /** Joined on the page (5 of 100 coins) and left: the sign-up is offered again, without 退出任务, with the balance after payment. */
    @Test
    public void leavingAJoinedChallengeOffersTheSignUpAgain() throws Exception {
        new CloudAccount(CloudServer.shared()).signIn("leave");
        ChallengeDetailActivity detail = open(ChallengeDetailActivity.class, from -> ChallengeDetailActivity.launch(from, 11));
        TextView button = detail.findViewById(R.id.btn_task_status);
        waitFor(() -> detail.getString(R.string.i_want_enrol).contentEquals(button.getText()));
        button.performClick();
        // Pays with the preselected chip, which the javadoc gives as 5 coins.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_join_by_coin).performClick();
        waitFor(() -> !button.isEnabled()); // the joined detail reloaded

        // 更多 -> 退出任务 -> 确认
        detail.findViewById(R.id.ll_right).performClick();
        // The "更多" button opens a popup window, not a dialog, so it is read through the
        // application's shadow.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_exit_task).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        waitFor(() -> detail.getString(R.string.i_want_enrol).contentEquals(button.getText()));
        assertTrue(button.isEnabled());
        detail.findViewById(R.id.ll_right).performClick();
        // Once the account has left, the exit option in the same popup is hidden.
        assertEquals(View.GONE, shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_exit_task).getVisibility());
        button.performClick();
        // The balance is 100 − 5 = 95, shown as "95.0" through label_coin_balance_number. The
        // coins are not refunded on leaving.
        assertEquals(detail.getString(R.string.label_coin_balance_number, "95.0"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_coin_number)).getText().toString());
    }

    @Test
    public void successListShowsTheFinishersButNoRankForAnAccountThatDidNotFinish() throws Exception {
        new CloudAccount(CloudServer.shared()).signIn("finishers");
        // Starts the success list for challenge 13, passing its title as the page heading.
        ChallengeSuccessListActivity list = open(ChallengeSuccessListActivity.class,
                from -> ChallengeSuccessListActivity.start(from, "14 天步行挑战", 13));
        View root = list.getWindow().getDecorView();
        // "小陈" is one finisher's name; it shows only after the list has loaded and bound its rows.
        waitFor(() -> shows(root, "小陈"));
        assertTrue(shows(root, "14 天步行挑战"));
        // The rank block is hidden because this account is not among the finishers.
        assertEquals(View.GONE, list.findViewById(R.id.rel_rank_info).getVisibility());
    }

    @Test
    public void myCoinsListsWhatAJoinSpent() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("coins");
        // The join is made on the server before the page opens, so the coin history already holds
        // the 5-coin payment.
        account.post("/v1/app/chome/challenge/join", "challengeId", "11", "challengeValue", "5");
        MyCoinActivity coins = open(MyCoinActivity.class, from -> MyCoinActivity.start(from, 25));
        View root = coins.getWindow().getDecorView();
        // The spent coins show as a signed "-5" row, next to the challenge's name.
        waitFor(() -> shows(root, "-5"));
        assertTrue(shows(root, "21 天早起挑战"));
    }

    @Test
    public void theCoinExplanationIsAPageToRead() {
        // A method reference to CoinExplainActivity.start fits the Consumer<Activity> that open
        // expects.
        CoinExplainActivity page = open(CoinExplainActivity.class, CoinExplainActivity::start);
        View root = page.getWindow().getDecorView();
        String text = page.getString(R.string.coin_explain_text);
        assertTrue(shows(root, text));
        // Checking the text's opening words ensures the resource isn't empty, since an empty
        // string would trivially be "shown".
        assertTrue(text, text.startsWith("C 币是参加健康挑战赛用的平台币"));
    }
}
