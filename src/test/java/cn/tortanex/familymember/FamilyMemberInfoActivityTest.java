/*
 * Runs the member info screen under Robolectric against the cloud in three tests: adding a member
 * one field at a time, editing a stored member and giving them a cropped avatar, and opening edit
 * mode with no member. Each result is checked by reading the role list back through FamilyApi.
 * Wheel pickers are answered through the latest shown dialog. Child screens, for the nickname and
 * the avatar, are built from the intent the info screen started, and their result is handed back
 * with receiveResult. So each step runs in the same order: click, take the started intent, drive
 * the child screen, deliver its result. The add test expects exactly one role afterwards, so it
 * relies on the signed-in account holding no members when it starts.
 */
package cn.tortanex.familymember;

import static cn.tortanex.sdk.TortanexCloud.await;
import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.calsalio.hetloginbizsdk.manager.HetAvatarManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import cloudstub.CloudTestRunner;
import cn.tortanex.familymember.api.FamilyApi;
import cn.tortanex.familymember.entity.Role;
import cn.tortanex.sdk.TortanexCloud;

/** A family member added step by step, edited, and given an avatar picked from the album and cropped. */
@RunWith(CloudTestRunner.class)
public class FamilyMemberInfoActivityTest {

    /**
     * Runs before each test, so the screen's own requests and the FamilyApi checks both run signed
     * in.
     */
    @Before
    public void signIn() throws Exception {
        TortanexCloud.signIn();
    }

    /**
     * JUnit runs this after each test, even one that failed, so no session carries over to the
     * next test.
     */
    @After
    public void signOut() {
        TortanexCloud.logout();
    }

    /** Confirms the wheel dialog last opened, at the value it shows. */
    private static void confirmWheel() {
        // getLatestDialog returns the dialog shown most recently, so this must follow the click
        // that opens a wheel. If that click opened nothing, the latest dialog is an older,
        // dismissed one, and isShowing fails at once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The right button confirms the wheel where it stands. No wheel is turned here, so its
        // default is kept, for example 170 for height and 60 for weight in the add test.
        dialog.findViewById(R.id.base_wheel_view_btn_right).performClick();
    }

    private static FamilyMemberInfoActivity open(Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // binding is ready and the intent extras are already read when it returns.
        return Robolectric.buildActivity(FamilyMemberInfoActivity.class, intent).setup().get();
    }

    @Test
    public void aMemberIsAddedStepByStep() throws Exception {
        // TYPE_ADD with no role extra opens an empty form. Add mode shows the add button, and edit
        // mode hides it (checked below).
        Intent add = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberInfoActivity.class)
                .putExtra(FamilyMemberInfoActivity.TYPE_KEY, FamilyMemberInfoActivity.TYPE_ADD);
        FamilyMemberInfoActivity activity = open(add);
        assertEquals(View.VISIBLE, activity.binding.add.getVisibility());

        // the role name from its wheel: the first, 爸爸, with its stock avatar
        activity.binding.itemviewRole.performClick();
        // The role wheel is left at its first item, which the test expects to be 爸爸.
        confirmWheel();
        assertEquals("爸爸", activity.binding.itemviewRole.getRightText());

        // not complete yet (no nickname, height or weight): refused
        activity.binding.add.performClick();
        // At this point only the role is chosen, so the screen must refuse with the illegal-info
        // toast and keep the button enabled for another try.
        assertEquals(activity.getString(R.string.family_illegal_member_info), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.binding.add.isEnabled());

        // the nickname on its own screen; an empty one is not taken
        activity.binding.itemviewNickname.performClick();
        // getNextStartedActivity takes the intent the click started. The same intent is used to
        // build the nickname screen and, later, to route its result back.
        Intent toName = shadowOf(activity).getNextStartedActivity();
        FamilySetRoleNameActivity setName = Robolectric.buildActivity(FamilySetRoleNameActivity.class, toName).setup().get();
        EditText field = setName.findViewById(R.id.et_set_nickname);
        // Confirming a blank name must leave the nickname screen open. Only a non-empty name makes
        // it finish.
        field.setText("");
        setName.findViewById(R.id.common_top_bar_right_text).performClick();
        assertFalse(setName.isFinishing());
        field.setText("Dad");
        setName.findViewById(R.id.common_top_bar_right_text).performClick();
        assertTrue(setName.isFinishing());
        // Activities built separately are not linked, so the nickname screen's result code and
        // data are passed to the info screen by hand.
        shadowOf(activity).receiveResult(toName, shadowOf(setName).getResultCode(), shadowOf(setName).getResultIntent());
        assertEquals("Dad", activity.binding.itemviewNickname.getRightText());

        // Height and weight are confirmed at their wheel defaults, which completes the form.
        activity.binding.itemviewHeight.performClick();
        confirmWheel();
        activity.binding.itemviewWeight.performClick();
        confirmWheel();
        assertEquals("170", activity.binding.itemviewHeight.getRightText());
        assertEquals("60", activity.binding.itemviewWeight.getRightText());

        activity.binding.add.performClick();
        // The add request runs asynchronously, so the test waits until the screen finishes before
        // querying the cloud.
        waitFor(activity::isFinishing);
        List<Role> roles = await(new FamilyApi().getRoles()).getData();
        assertEquals(1, roles.size());
        Role dad = roles.get(0);
        assertEquals("爸爸", dad.roleName);
        assertEquals("Dad", dad.nickName);
        assertEquals(170, dad.height);
        assertEquals(60, dad.weight);
        // No sex was picked in this test, so SEX_MALE must come from the chosen role.
        assertEquals(Role.SEX_MALE, dad.sex);
        // sent with the role's stock avatar picture
        assertNotNull(dad.avatar);
    }

    @Test
    public void aMemberIsEditedAndGetsACroppedAvatar() throws Exception {
        // The helper gives a female member, 160 tall and 50 in weight. The role passed to the
        // screen is read back from the cloud rather than being mom itself, so the screen gets the
        // role in its stored form.
        Role mom = FamilyMemberManageActivityTest.member("妈妈", "Mom");
        mom.birthday = "1970-5-3";
        await(new FamilyApi().addRole(mom));
        Role stored = await(new FamilyApi().getRoles()).getData().get(0);
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberInfoActivity.class)
                .putExtra(FamilyMemberInfoActivity.TYPE_KEY, FamilyMemberInfoActivity.TYPE_EDIT)
                .putExtra(FamilyMemberInfoActivity.ROLE_KEY, stored);
        FamilyMemberInfoActivity activity = open(edit);
        // Edit mode hides the add button. The sex row reads 女 because the helper set SEX_FEMALE.
        assertEquals(View.GONE, activity.binding.add.getVisibility());
        assertEquals("女", activity.binding.itemviewSex.getRightText());

        // each change is uploaded at once
        activity.binding.itemviewSex.performClick();
        ((com.calsalio.ui.sdk.wheelview.WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.base_wheel_view_1)).setCurrentItem(0);
        confirmWheel();
        // The test waits until the screen has replaced its role object, compared by reference with
        // stored, and shows 男. Only then does it check that the cloud stored SEX_MALE.
        waitFor(() -> activity.role != stored && "男".equals(activity.binding.itemviewSex.getRightText()));
        assertEquals(Role.SEX_MALE, await(new FamilyApi().getRoles()).getData().get(0).sex);

        // the avatar: picked from the album, cropped to a square, uploaded
        activity.binding.rlChangePhoto.performClick();
        Intent toAvatar = shadowOf(activity).getNextStartedActivity();
        FamilyMemberAvatarActivity avatar = Robolectric.buildActivity(FamilyMemberAvatarActivity.class, toAvatar).setup().get();
        // Item 1 of the avatar choices is the album, as the ACTION_PICK intent that follows
        // confirms.
        avatar.onItemClick(1);
        Intent album = shadowOf(avatar).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // The file content is arbitrary. Only its Uri travels through the pick result.
        Files.write(picked.toPath(), "a picture".getBytes());
        shadowOf(avatar).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(avatar).getNextStartedActivity();
        // The crop request takes the picked file as its data.
        assertEquals(Uri.fromFile(picked), crop.getData());
        // The crop output goes to the path in EXTRA_OUTPUT. Different bytes are written there so
        // the download at the end can show that the cropped file, not the picked one, was
        // uploaded.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(cropped.toPath(), "a square picture".getBytes());
        // The crop result carries no data: the avatar screen reads its own output file, finishes,
        // and returns the avatar manager's path under KEY.AVATAR.
        shadowOf(avatar).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(avatar.isFinishing());
        Intent result = shadowOf(avatar).getResultIntent();
        assertEquals(HetAvatarManager.getInstance().getAvatarPath(), result.getStringExtra("KEY.AVATAR"));

        // Passing that result to the info screen starts the upload. The role's avatar turns into
        // an http address once the upload is done.
        shadowOf(activity).receiveResult(toAvatar, Activity.RESULT_OK, result);
        waitFor(() -> activity.role.avatar != null && activity.role.avatar.startsWith("http"));
        assertEquals(activity.role.avatar, await(new FamilyApi().getRoles()).getData().get(0).avatar);
        // the member's picture is the cropped one, served at that address
        try (java.io.InputStream in = new java.net.URL(activity.role.avatar).openStream()) {
            assertEquals("a square picture", new String(in.readAllBytes()));
        }
    }

    @Test
    public void editModeWithoutAMemberJustCloses() {
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), FamilyMemberInfoActivity.class)
                .putExtra(FamilyMemberInfoActivity.TYPE_KEY, FamilyMemberInfoActivity.TYPE_EDIT);
        // Edit mode with no ROLE_KEY extra finishes during setup instead of showing an empty form.
        assertTrue(open(edit).isFinishing());
    }
}
