/*
 * Checks the member management screen against the cloud. Members added through FamilyApi before
 * the screen opens must show as rows in the order they were added. A row's menu view deletes a
 * member after an AlertDialog confirms it. A row opens the info screen in edit mode, and the add
 * button opens it in add mode. A second test lays the management screen and the info screen out at
 * 1080 by 1920 and checks that rows and buttons have size and that each add button ends on screen.
 * member(), layout() and rows() are package-visible so other tests can reuse them.
 */
package cn.tortanex.familymember;

import static cn.tortanex.sdk.TortanexCloud.await;
import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cloudstub.CloudTestRunner;
import cn.tortanex.familymember.api.FamilyApi;
import cn.tortanex.familymember.entity.Role;
import cn.tortanex.sdk.TortanexCloud;
import com.calsalio.recyclerview.recycler.BaseRecyclerViewAdapter;

/** The family members screen: the account holder, the members listed from the cloud, deleting one, adding one. */
@RunWith(CloudTestRunner.class)
public class FamilyMemberManageActivityTest {

    @Before
    public void signIn() throws Exception {
        TortanexCloud.signIn();
    }

    @After
    public void signOut() {
        TortanexCloud.logout();
    }

    /**
     * Each call builds a new female member, 160 tall and 50 in weight, ready for addRole.
     * FamilyMemberInfoActivityTest uses it too.
     */
    static Role member(String roleName, String nickName) {
        Role role = new Role();
        role.roleName = roleName;
        role.nickName = nickName;
        role.sex = Role.SEX_FEMALE;
        role.height = 160;
        role.weight = 50;
        return role;
    }

    /**
     * Measures at an exact 1080 by 1920 and then lays out at that size. RecyclerView creates child
     * views for visible items during layout, so a list must pass through here before its children
     * are counted.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /** The member rows shown (laid out first), in order. */
    static List<View> rows(RecyclerView list) {
        layout(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children that hold smMenuView count as member rows. Any other child of the list
            // is left out.
            if (list.getChildAt(i).findViewById(R.id.smMenuView) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void membersAreListedDeletedAndAdded() throws Exception {
        await(new FamilyApi().addRole(member("妈妈", "Mom")));
        await(new FamilyApi().addRole(member("女儿", "Amy")));
        // the list loads when made and again on resume: wait for each, so the rows hold the last load's members
        ActivityController<FamilyMemberManageActivity> controller =
                Robolectric.buildActivity(FamilyMemberManageActivity.class).create();
        FamilyMemberManageActivity activity = controller.get();
        BaseRecyclerViewAdapter<?> adapter = (BaseRecyclerViewAdapter<?>) activity.binding.list.getOriginalAdapter();
        waitFor(() -> adapter.getItemCount() == 2);
        // The second load fills the adapter with new objects. A different object at position 0
        // then shows that the second load, not the first, is what the rows display.
        Object firstLoad = adapter.getData(0);
        controller.start().postCreate(null).resume().visible();
        waitFor(() -> adapter.getItemCount() == 2 && adapter.getData(0) != firstLoad);
        assertEquals("me", activity.binding.masterName.getText().toString());
        // The adapter can hold items before the RecyclerView has made rows for them, so the test
        // waits for the laid-out rows themselves.
        waitFor(() -> rows(activity.binding.list).size() == 2);
        // Mom comes first because she was added first.
        View mom = rows(activity.binding.list).get(0);
        assertEquals("Mom", name(mom));
        assertEquals("Amy", name(rows(activity.binding.list).get(1)));

        // delete Mom after a confirmation
        mom.findViewById(R.id.smMenuView).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The row count drops once the delete is done and the list has reloaded. Only then is the
        // cloud checked for the one member left.
        waitFor(() -> rows(activity.binding.list).size() == 1);
        List<Role> left = await(new FamilyApi().getRoles()).getData();
        assertEquals(1, left.size());
        assertEquals("Amy", left.get(0).nickName);

        // a row opens the member to edit; "add" opens an empty one
        View amy = rows(activity.binding.list).get(0);
        amy.performClick();
        // The edit intent carries the tapped member as a Serializable under ROLE_KEY.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(FamilyMemberInfoActivity.TYPE_EDIT, edit.getIntExtra(FamilyMemberInfoActivity.TYPE_KEY, -1));
        assertEquals("Amy", ((Role) edit.getSerializableExtra(FamilyMemberInfoActivity.ROLE_KEY)).nickName);
        activity.binding.add.performClick();
        assertEquals(FamilyMemberInfoActivity.TYPE_ADD, shadowOf(activity).getNextStartedActivity()
                .getIntExtra(FamilyMemberInfoActivity.TYPE_KEY, -1));
    }

    @Test
    public void buttonsAndRowsTakeRoomOnScreen() throws Exception {
        await(new FamilyApi().addRole(member("妈妈", "Mom")));
        FamilyMemberManageActivity manage = Robolectric.buildActivity(FamilyMemberManageActivity.class).setup().get();
        waitFor(() -> rows(manage.binding.list).size() == 1);
        // rows() laid out only the list. The whole root is laid out here so the add button, which
        // sits outside the list, gets a size as well.
        layout(manage.binding.getRoot());
        View row = manage.binding.list.getChildAt(0);
        assertTrue(row.getHeight() > 0 && row.findViewById(R.id.smMenuView).getWidth() > 0);
        // The add button's bottom is at most 1920, so it fits fully on a 1920-pixel-tall screen.
        assertTrue(manage.binding.add.getHeight() > 0 && manage.binding.add.getBottom() <= 1920);

        // The info screen is opened in add mode with the management activity as the intent's
        // context, and is then checked at the same screen size.
        FamilyMemberInfoActivity info = Robolectric.buildActivity(FamilyMemberInfoActivity.class, new Intent(manage,
                FamilyMemberInfoActivity.class).putExtra(FamilyMemberInfoActivity.TYPE_KEY, FamilyMemberInfoActivity.TYPE_ADD))
                .setup().get();
        layout(info.binding.getRoot());
        assertTrue(info.binding.itemviewWeight.getHeight() > 0);
        assertTrue(info.binding.add.getHeight() > 0 && info.binding.add.getBottom() <= 1920);
    }
}
