/*
 * Exercises VoiceMessageActivity against a VoiceRobotHandler registered on the shared CloudServer.
 * Each test signs in, teaches the handler a question and its answer, and types or taps into the
 * screen. It then polls the message list until the expected texts appear. Setup runs initPush
 * before each test and teardown clears the auth, so each test signs in on its own. Both tests
 * share waitFor for polling and shows for searching the list.
 */
package com.calsalio.slznapp.ui.activity.my;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.SlznApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;
import cloudstub.VoiceRobotHandler;

/** B's voice assistant against the cloud stand-in's voice robot. */
@RunWith(CloudTestRunner.class)
public class VoiceScreensTest {

    @Before
    public void consented() {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush(); // the SDK set-up after consent
    }

    @After
    public void signOut() {
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Runs queued main-looper work until the condition holds or 120000 ms of wall-clock time pass,
     * then asserts the condition once more so a timeout fails with "timed out". The condition is
     * checked before each idle, so a condition that is already true costs no looper pass.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the string exactly.
     * contentEquals compares CharSequence content, so styled text still matches. A leaf that is
     * not a TextView gives false. For example, a row ViewGroup holding the answer's TextView
     * returns true as soon as that child is reached.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void aTypedQuestionGetsTheRobotsAnswerInTheChat() throws Exception {
        CloudServer cloud = CloudServer.shared();
        new CloudAccount(cloud).signIn("voice");
        VoiceRobotHandler.of(cloud).teach("今天适合开空调吗", "今天气温适中，建议开窗通风");
        VoiceMessageActivity activity = Robolectric.buildActivity(VoiceMessageActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_fragment_voice_message_input)).setText("今天适合开空调吗");
        activity.findViewById(R.id.tv_fragment_voice_message_send).performClick();
        View list = activity.findViewById(R.id.recycler_fragment_voice_robot_message);
        // The list is measured and laid out at a fixed 1080 by 1920 on every poll because a
        // RecyclerView only creates its row views during layout. Without this, shows would find no
        // TextViews to match.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return shows(list, "今天气温适中，建议开窗通风");
        });
        // The typed question is checked only once the answer has appeared, so both sides of the
        // exchange are in the list by then.
        assertTrue(shows(list, "今天适合开空调吗"));
    }

    @Test
    public void theQuickPanelsWeatherIsAnsweredAsTypedAndAnUnknownQuestionGetsAReply() throws Exception {
        CloudServer cloud = CloudServer.shared();
        new CloudAccount(cloud).signIn("voicequick");
        VoiceRobotHandler.of(cloud).teach("天气", "今天晴，适合出门");
        VoiceMessageActivity activity = Robolectric.buildActivity(VoiceMessageActivity.class).setup().get();
        // The weather shortcut is tapped first, and the handler was taught to answer its question.
        // The test then also types a question the handler was never taught.
        activity.findViewById(R.id.rl_voice_robot_message_more_weather).performClick();
        ((EditText) activity.findViewById(R.id.et_fragment_voice_message_input)).setText("明天几点日出");
        activity.findViewById(R.id.tv_fragment_voice_message_send).performClick();
        View list = activity.findViewById(R.id.recycler_fragment_voice_robot_message);
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // Both replies must be on screen: the taught weather answer, and the reply the test
            // expects for the untaught question.
            return shows(list, "今天晴，适合出门") && shows(list, "抱歉，我还不会回答这个问题");
        });
    }
}
