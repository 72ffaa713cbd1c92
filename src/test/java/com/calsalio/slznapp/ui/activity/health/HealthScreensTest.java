/*
 * Drives the health screens through Robolectric against CloudServer.shared(): each test signs an
 * account in, starts the real activities, then checks what the views show and what the server
 * reports through CloudAccount.post. initApp must run before any screen is built, and signOut
 * clears the token so the next test starts signed out. Loads finish asynchronously, so waitFor
 * pumps the main looper until a condition holds. laidOut re-measures the window on every poll so
 * lists bind their rows. Screens the app starts are taken from the shadow's started-intent queue
 * and built from that same intent.
 */
package com.calsalio.slznapp.ui.activity.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.hetloginuisdk.HetLoginSDKDelegate;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.ui.activity.health.challenge.ChallengeListActivity;
import com.calsalio.slznapp.ui.activity.health.challenge.NewChallengeDetailActivity;
import com.calsalio.slznapp.ui.activity.health.clock.AddTargetActivity;
import com.calsalio.slznapp.ui.activity.health.clock.PunchClockActivity;
import com.calsalio.slznapp.ui.activity.health.healthData.HealthDataActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** The older app's health screens against the cloud stand-in: check-in targets, challenges, health data. */
@RunWith(CloudTestRunner.class)
public class HealthScreensTest {

    @Before
    public void initApp() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // SoLoader reads it; Robolectric has none
        AppDelegate.init(app); // Fresco and the app context, as the app's start does
        HetLoginSDKDelegate.preInit();
        HetLoginSDKDelegate.init(app);
        // ActiveAndroid, the database library, is set up last, after the app context and login SDK
        // are in place.
        AppDelegate.initActiveAndroid();
    }

    @After
    public void signOut() {
        // Signing out here is what lets joiningAChallengeSignedOutOpensTheLogin assume no token is
        // stored, whatever test ran before it.
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Drains the main looper's queued tasks between checks, so posted callbacks and replies
     * delivered to the main thread get to run. It gives up after 120000 ms of wall-clock time. The
     * condition is checked once more in the assert, so a condition that turns true right at the
     * deadline still passes.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lays the screen out (so lists bind their rows) and finds the view, or null. */
    private static <T extends View> Supplier<T> laidOut(Activity activity, int id) {
        // The supplier is re-run on every waitFor poll, so each call lays the window out again at
        // exactly 1080x1920 px. Without a layout pass a RecyclerView creates no rows, and
        // findViewById would keep returning null.
        return () -> {
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            return root.findViewById(id);
        };
    }

    /**
     * Peeks until an intent is queued, then pops it. A second call therefore waits for the
     * following start rather than returning the same intent.
     */
    private static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void targetAddedAndCheckedInShowsInItsRecord() throws Exception {
        // The account is signed in before the screen is built, so the screen's first load already
        // carries its token.
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("punch");
        AddTargetActivity targets = Robolectric.buildActivity(AddTargetActivity.class).setup().get();
        Supplier<TextView> button = laidOut(targets, R.id.btn_target_state);
        // A non-null button means the target list has loaded and bound its first row; the row is
        // expected to be "早起".
        waitFor(() -> button.get() != null);
        assertEquals("早起", ((TextView) laidOut(targets, R.id.tv_target_name).get()).getText().toString());

        button.get().performClick();
        // The button's text switching to already_add is the sign that the add request has come
        // back.
        waitFor(() -> targets.getString(R.string.already_add).contentEquals(button.get().getText()));
        // the row opens the check-in page of the joined target once the add has settled
        View row = laidOut(targets, R.id.card_add_target).get();
        // The click is repeated on each poll because the row's parent is what reacts, and only
        // once the add has settled. peek leaves the intent queued so nextStarted can take it.
        waitFor(() -> {
            ((View) row.getParent()).performClick();
            return shadowOf(targets).peekNextStartedActivity() != null;
        });
        Intent punchPage = nextStarted(targets);
        assertEquals(PunchClockActivity.class.getName(), punchPage.getComponent().getClassName());

        // Building from the captured intent hands the check-in page the same extras the row put
        // in.
        PunchClockActivity punch = Robolectric.buildActivity(PunchClockActivity.class, punchPage).setup().get();
        laidOut(punch, R.id.btn_punch_clock).get().performClick();
        Supplier<TextView> days = laidOut(punch, R.id.tv_total_days);
        // The total-days text is empty until the check-in answer arrives, so the wait is on a
        // non-empty text.
        waitFor(() -> days.get() != null && days.get().getText().length() > 0);
        assertTrue(days.get().getText().toString().contains("1"));

        // The server's history for punchId "1" must hold exactly one recordTime entry, so the
        // check-in reached the server and not just the screen.
        JsonObject history = account.post("/v1/app/chome/punch/recordHistory", "punchId", "1").getAsJsonObject("data");
        assertEquals(1, history.getAsJsonArray("recordTime").size());
    }

    @Test
    public void challengeJoinedWithCoinsShowsItsDetailAsJoined() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("challenge");
        ChallengeListActivity list = Robolectric.buildActivity(ChallengeListActivity.class).setup().get();
        Supplier<TextView> title = laidOut(list, R.id.tv_title);
        // The title is empty until the list loads; the first card is then expected to read "21
        // 天早起挑战".
        waitFor(() -> title.get() != null && title.get().getText().length() > 0);
        assertEquals("21 天早起挑战", title.get().getText().toString());
        ((View) laidOut(list, R.id.sdv_bg).get().getParent()).performClick();
        Intent detailPage = nextStarted(list);

        NewChallengeDetailActivity detail = Robolectric.buildActivity(NewChallengeDetailActivity.class, detailPage).setup().get();
        Supplier<TextView> name = laidOut(detail, R.id.tv_challenge_name);
        // The join button is pressed only after the challenge name has loaded, so the click acts
        // on a filled-in detail.
        waitFor(() -> name.get().getText().length() > 0);
        detail.findViewById(R.id.btn_join_challenge).performClick();
        // the coin dialog asks for the challenge's 20 coins; paying joins
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_join).performClick();
        View joined = detail.findViewById(R.id.tv_join_status);
        waitFor(() -> joined.getVisibility() == View.VISIBLE);

        // Page 1 with 20 rows of the account's running challenges must hold exactly the one just
        // joined.
        JsonObject mine = account.post("/v1/app/chome/challengeUpgrade/challengingList", "pageIndex", "1", "pageRows", "20")
                .getAsJsonObject("data");
        assertEquals(1, mine.getAsJsonArray("list").size());
        assertEquals(20, account.post("/v1/app/chome/challengeUpgrade/detail", "challengeId", "1")
                .getAsJsonObject("data").get("pointPool").getAsInt());
        // the joined card counts the whole days left to the sign-up end (its detail read 1天23小时)
        Supplier<TextView> left = laidOut(Robolectric.buildActivity(ChallengeListActivity.class).setup().get(), R.id.tv_time_tip);
        waitFor(() -> left.get() != null && left.get().getVisibility() == View.VISIBLE);
        assertEquals("挑战倒计时 1天", left.get().getText().toString());
    }

    @Test
    public void joiningAChallengeSignedOutOpensTheLogin() {
        // No account is signed in here: the detail opens for challenge 1 without a token.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewChallengeDetailActivity.class)
                .putExtra(com.calsalio.slznapp.constant.Key.IntentKey.CHALLENGE_ID, 1);
        NewChallengeDetailActivity detail = Robolectric.buildActivity(NewChallengeDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.btn_join_challenge).performClick();
        assertEquals(HetLoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
        // The coin dialog never opens, because the click goes to the login page instead.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void healthDataPageListsTheJoinedTargets() throws Exception {
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("healthdata");
        // The target is joined and recorded on the server before the page is built, so the page's
        // first load already includes it.
        account.post("/v1/app/chome/punch/join", "punchIds", "2");
        account.post("/v1/app/chome/punch/record", "punchId", "2");
        HealthDataActivity page = Robolectric.buildActivity(HealthDataActivity.class).setup().get();
        View deviceList = page.findViewById(R.id.recycler_device_data);
        // laidOut's result is ignored; it is called only for the layout pass, and the search is
        // then limited to the device-data list.
        Supplier<TextView> row = () -> {
            laidOut(page, R.id.container).get();
            return deviceList.findViewById(R.id.tv_content);
        };
        waitFor(() -> row.get() != null);
        // "喝水" is expected as the joined target's name in the device-data list.
        assertEquals("喝水", row.get().getText().toString());
        assertNotNull(page.findViewById(R.id.recycler_phone_data));
    }

    @Test
    public void healthDataRetriedAfterAFailedLoadShowsTheListsAgain() throws Exception {
        new CloudAccount(CloudServer.shared()).signIn("healthretry");
        HealthDataActivity page = Robolectric.buildActivity(HealthDataActivity.class).setup().get();
        page.showEmpty(); // as when a load fails
        View lists = page.findViewById(R.id.recycler_phone_data);
        // page_state_button is the retry button on the empty page. isShown is true only when the
        // list and all of its ancestors are visible again.
        laidOut(page, R.id.page_state_button).get().performClick();
        waitFor(() -> lists.isShown());
    }
}
