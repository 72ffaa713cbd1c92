/*
 * Opens UserDataActivity for a FamilyMemberNewBean built in the test and checks which data entries
 * and child entries it offers. These tests run on the plain RobolectricTestRunner with no sign-in.
 * Setup only points the native library folder at the files directory and initialises AppDelegate.
 * open goes through UserDataActivity.start, so the screen receives the member the way a caller
 * passes it, then lays out the whole window so RecyclerView children exist.
 */
package com.calsalio.slznapp.ui.activity.myhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.basic.AppDelegate;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.activity.CommonH5Activity;
import com.calsalio.slznapp.model.member.FamilyMemberNewBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A family member's data screen: the data entries as the member's age level and room role allow. */
@RunWith(RobolectricTestRunner.class)
public class UserDataScreenTest {

    @Before
    public void setUp() {
        // Robolectric gives no native library folder, which Fresco's SoLoader reads at start
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        AppDelegate.init(RuntimeEnvironment.getApplication());
    }

    /**
     * ageLevel is an Integer so a test can leave it null. Every member gets the same nickname,
     * which the first test checks on screen.
     */
    private static UserDataActivity open(String userId, Integer ageLevel, int roomHolder) {
        FamilyMemberNewBean member = new FamilyMemberNewBean();
        member.setUserId(userId);
        member.setNickName("小明");
        member.setAgeLevel(ageLevel);
        member.setRoomHolder(roomHolder);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UserDataActivity.start(from, member);
        Intent started = shadowOf(from).getNextStartedActivity();
        UserDataActivity screen = Robolectric.buildActivity(UserDataActivity.class, started).setup().get();
        // The decor view is measured and laid out at 1080 by 1920 so the RecyclerViews create item
        // views. The data.getChildAt(0) click in the first test relies on this.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return screen;
    }

    @Test
    public void aChildRoomHolderSeesEveryEntryAndATapOpensItsPage() {
        // With age level 2 and room holder 1, the test expects five data entries, two child
        // entries and a visible child tip.
        UserDataActivity screen = open("42", 2, 1);
        assertEquals("小明", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView data = screen.findViewById(R.id.rv_data);
        assertEquals(5, data.getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rv_child_data)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_child_tip).getVisibility());

        data.getChildAt(0).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        // The first entry must open CommonH5Activity with a url ending in the sleep data path and
        // the member's id 42. The url itself is the assertion message, so a failure shows what was
        // built.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/chome/smarthome/#/data/sleep?id=42"));
    }

    @Test
    public void anAdultWhoHoldsNoRoomHasNeitherTheMapNorTheChildEntries() {
        // A null age level with room holder 0 gives four data entries, one fewer than above, and
        // no child entries.
        UserDataActivity screen = open("7", null, 0);
        assertEquals(4, ((RecyclerView) screen.findViewById(R.id.rv_data)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rv_child_data)).getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_child_tip).getVisibility());
    }
}
