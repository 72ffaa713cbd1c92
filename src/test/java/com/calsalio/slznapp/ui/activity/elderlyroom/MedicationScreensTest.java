/*
 * Exercises the medication add, plan list and taboo screens for one family member against the
 * shared CloudServer. setUp signs in a fresh account named with System.nanoTime, so every test
 * starts with no plans, and uses the account's own userId as the member. Screens are built from
 * intents carrying that member. They are driven through pick, which opens a row's wheel picker,
 * sets it and confirms, and awaited with waitFor, which idles the looper and lays the window out
 * again so list rows exist. Results are read from the views, from the medicinalList endpoint, or
 * from the draft returned by MedicinalManagerApi.getAddMedicinalArg.
 */
package com.calsalio.slznapp.ui.activity.elderlyroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.calsalio.appliances.baseui.TitleView;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.api.MedicinalManagerApi;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** The elderly room's medication screens against the cloud stand-in. */
@RunWith(CloudTestRunner.class)
public class MedicationScreensTest {
    /**
     * Fresh for each test, so plans posted in one test never reach another.
     */
    private CloudAccount account;
    private String member;

    @Before
    public void setUp() throws Exception {
        account = new CloudAccount(CloudServer.shared()).signIn("elderly" + System.nanoTime());
        // The signed-in user's own id serves as the family member whose plans are shown.
        member = account.post("/v1/user/get").getAsJsonObject("data").get("userId").getAsString();
    }

    @After
    public void signOut() {
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Like a plain looper wait, but it also measures and lays out the root at 1080×1920 on each
     * poll, because list rows appear only after layout.
     */
    private static void waitFor(View root, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Opens a row's picker, turns its wheels to these values and confirms. */
    private static void pick(Activity screen, int row, int... values) {
        screen.findViewById(row).performClick();
        ViewGroup content = screen.findViewById(android.R.id.content);
        View picker = content.getChildAt(content.getChildCount() - 1);
        List<NumberPicker> wheels = new ArrayList<>();
        collect(picker, wheels);
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        picker.findViewById(R.id.tv_finish).performClick();
    }

    /**
     * A depth-first collection of every NumberPicker under the view, in tree order.
     */
    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Searches from the decor view, so every view in the window is reachable.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aPlanAddedFromTheEmptyTabooPageIsListedWithItsTimes() throws Exception {
        MedicationTabooActivity taboo = Robolectric.buildActivity(MedicationTabooActivity.class,
                new Intent().putExtra(MedicationTabooActivity.FAMILY_MEMBER_USER_ID_ARG, member)).setup().get();
        ViewAnimator animator = taboo.findViewById(R.id.viewAnimation);
        View tabooRoot = taboo.getWindow().getDecorView();
        // Child 1 of the animator is the page shown when the member has no medicine yet.
        waitFor(tabooRoot, () -> animator.getDisplayedChild() == 1);
        taboo.findViewById(R.id.tv_add_plan).performClick();
        // Idling lets the click's request go through before the started-for-result intent is read
        // back.
        shadowOf(Looper.getMainLooper()).idle();
        Intent forResult = shadowOf(taboo).getNextStartedActivityForResult().intent;

        MedicationAddActivity add = Robolectric.buildActivity(MedicationAddActivity.class, forResult).setup().get();
        View root = add.getWindow().getDecorView();
        waitFor(root, () -> optionsLoaded(add));
        ((EditText) add.findViewById(R.id.et_drug_name)).setText("硝苯地平缓释片");
        // Wheel values are zero-based indices: 1 on the first wheel gives an amount of 2, and 0 on
        // the second gives the first unit.
        pick(add, R.id.ll_drug_save, 1, 0);        // 2 片
        pick(add, R.id.ll_drug_treatment, 6);      // 7天
        pick(add, R.id.ll_drug_single, 0, 0);      // 1 片
        pick(add, R.id.ll_drug_frequency, 1);      // 一天2次
        // Choosing twice a day reveals the second-time row.
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_second_time).getVisibility());
        // The two wheels are hour and minute: (8, 0) shows as 08:00 and (20, 30) as 20:30.
        pick(add, R.id.ll_first_time, 8, 0);
        pick(add, R.id.ll_second_time, 20, 30);
        assertEquals("2片", text(add, R.id.tv_drug_save));
        assertEquals("20:30", text(add, R.id.tv_second_time));
        add.findViewById(R.id.btn_submit).performClick();
        waitFor(root, add::isFinishing);
        // The add screen finishes with RESULT_OK after the cloud accepts the plan.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

        // the taboo page closes on the added plan's OK
        shadowOf(taboo).receiveResult(forResult, Activity.RESULT_OK, null);
        waitFor(tabooRoot, taboo::isFinishing);

        MedicationPlanActivity plans = Robolectric.buildActivity(MedicationPlanActivity.class,
                new Intent().putExtra(MedicationPlanActivity.FAMILY_MEMBER_USER_ID_ARG, member)).setup().get();
        View list = plans.findViewById(R.id.xRecyclerView);
        // tv_save_count appears only once the plan row has been laid out.
        waitFor(plans.getWindow().getDecorView(), () -> list.findViewById(R.id.tv_save_count) != null);
        assertEquals("硝苯地平缓释片", text(list, R.id.tv_name));
        assertEquals("剂量：2片", text(list, R.id.tv_save_count));
        assertEquals("疗程：7天", text(list, R.id.tv_treat));
        // The frequency label and both zero-padded times make up the time line.
        assertEquals("一天2次：08:00、20:30", text(list, R.id.tv_time));
        // A newly added plan is listed switched on.
        assertTrue(list.findViewById(R.id.tv_switch).isSelected());
    }

    @Test
    public void aFormLeftWithTheBackKeyLeavesNoDraftForTheNextPlan() throws Exception {
        MedicationAddActivity add = Robolectric.buildActivity(MedicationAddActivity.class,
                MedicationAddActivity.buildIntent(RuntimeEnvironment.getApplication(), member)).setup().get();
        waitFor(add.getWindow().getDecorView(), () -> optionsLoaded(add));
        pick(add, R.id.ll_drug_treatment, 6);      // 7天
        // Going back resets the draft returned by the static getAddMedicinalArg, so the 7-day
        // treatment picked above is gone for the next form.
        add.onBackPressed();
        assertEquals("", MedicinalManagerApi.getAddMedicinalArg().getTreatment());
    }

    /** The pickers are set up once the units and frequencies have come. */
    private static boolean optionsLoaded(MedicationAddActivity add) {
        try {
            // frequencyNames is non-null only once the options reply has been handled, so a
            // non-null value means the pickers have their values.
            java.lang.reflect.Field f = MedicationAddActivity.class.getDeclaredField("frequencyNames");
            f.setAccessible(true);
            return f.get(add) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theTabooPageShowsWhatTheMembersMedicinesForbid() throws Exception {
        // Adds one medicine for the member straight through the endpoint before the taboo page
        // opens.
        account.post("/v1/app/nurseCommon/medicinal/add", "relaAccountId", member, "useScene", "",
                "medicinalName", "阿托伐他汀钙片", "grainSum", "30", "sizeUnit", "10001", "onceSum", "1",
                "treatment", "30", "medicinalRate", "40013", "fristTime", "21:00");
        MedicationTabooActivity taboo = Robolectric.buildActivity(MedicationTabooActivity.class,
                new Intent().putExtra(MedicationTabooActivity.FAMILY_MEMBER_USER_ID_ARG, member)).setup().get();
        TagFlowLayout tags = taboo.findViewById(R.id.tag_layout);
        waitFor(taboo.getWindow().getDecorView(), () -> tags.getChildCount() > 0);
        assertEquals("西柚汁", text(tags.getChildAt(0), R.id.tag_name_tv));
        assertEquals("每晚服用一次。", text(taboo, R.id.tv_matter));
        // Child 0 is the page with content, the opposite of the empty page seen in the first test.
        assertEquals(0, ((ViewAnimator) taboo.findViewById(R.id.viewAnimation)).getDisplayedChild());
    }

    @Test
    public void aListedPlanOpensForEditingAndItsNewDoseIsSaved() throws Exception {
        // An interval plan, starting at inceptTime 08:00 and repeating every intervald 12 hours.
        account.post("/v1/app/nurseCommon/medicinal/add", "relaAccountId", member, "useScene", "",
                "medicinalName", "二甲双胍片", "grainSum", "60", "sizeUnit", "10001", "onceSum", "1",
                "treatment", "30", "medicinalRate", "40016", "inceptTime", "08:00", "intervald", "12");
        MedicationPlanActivity plans = Robolectric.buildActivity(MedicationPlanActivity.class,
                new Intent().putExtra(MedicationPlanActivity.FAMILY_MEMBER_USER_ID_ARG, member)).setup().get();
        View list = plans.findViewById(R.id.xRecyclerView);
        waitFor(plans.getWindow().getDecorView(), () -> list.findViewById(R.id.tv_time) != null);
        assertEquals("间隔用药：08:00开始，每12小时1次", text(list, R.id.tv_time));
        ((View) list.findViewById(R.id.smContentView).getParent()).performClick();

        MedicationAddActivity edit = Robolectric.buildActivity(MedicationAddActivity.class,
                shadowOf(plans).getNextStartedActivity()).setup().get();
        View root = edit.getWindow().getDecorView();
        waitFor(root, () -> optionsLoaded(edit));
        // Edit mode changes the title and fills the form from the plan.
        assertEquals("编辑服药计划", ((TitleView) edit.findViewById(R.id.title)).getTitleTextView().getText().toString());
        assertEquals("二甲双胍片", ((EditText) edit.findViewById(R.id.et_drug_name)).getText().toString());
        assertEquals("1片", text(edit, R.id.tv_drug_single));
        assertEquals("12小时", text(edit, R.id.tv_intervald_time));
        pick(edit, R.id.ll_drug_single, 1, 0);     // 2 片
        edit.findViewById(R.id.btn_submit).performClick();
        waitFor(root, edit::isFinishing);
        // The saved dose comes back in the row's maxAge field, and 2 matches the two picked above.
        assertEquals("2", account.post("/v1/app/nurseCommon/medicinal/medicinalList", "relaAccountId", member,
                "pageIndex", "1", "pageRows", "20").getAsJsonObject("data").getAsJsonArray("list").get(0)
                .getAsJsonObject().get("maxAge").getAsString());
    }

    @Test
    public void aSecondTimeBeforeTheFirstIsRefused() throws Exception {
        MedicationAddActivity add = Robolectric.buildActivity(MedicationAddActivity.class,
                MedicationAddActivity.buildIntent(RuntimeEnvironment.getApplication(), member)).setup().get();
        waitFor(add.getWindow().getDecorView(), () -> optionsLoaded(add));
        pick(add, R.id.ll_drug_frequency, 1);      // 一天2次
        pick(add, R.id.ll_first_time, 20, 0);
        pick(add, R.id.ll_second_time, 8, 0);
        // 08:00 after a first time of 20:00 is refused with a toast, and neither the label nor the
        // draft takes it.
        assertEquals("第二次用药时间应该大于第一次用药时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(add, R.id.tv_second_time));
        assertEquals("", MedicinalManagerApi.getAddMedicinalArg().getSecondTime());
    }

    @Test
    public void aRefusedFirstTimeDoesNotRefuseTheNextSecondTime() throws Exception {
        MedicationAddActivity add = Robolectric.buildActivity(MedicationAddActivity.class,
                MedicationAddActivity.buildIntent(RuntimeEnvironment.getApplication(), member)).setup().get();
        waitFor(add.getWindow().getDecorView(), () -> optionsLoaded(add));
        pick(add, R.id.ll_drug_frequency, 1);      // 一天2次
        pick(add, R.id.ll_first_time, 8, 0);
        pick(add, R.id.ll_second_time, 20, 0);
        pick(add, R.id.ll_first_time, 21, 0);      // refused: after the second time
        assertEquals("08:00", text(add, R.id.tv_first_time));
        // The refused 21:00 is not kept, so 08:00 still bounds the second time and 09:00 is
        // accepted.
        pick(add, R.id.ll_second_time, 9, 0);
        assertEquals("09:00", text(add, R.id.tv_second_time));
    }

    @Test
    public void theLastUnitChosenIsTheUnitToSave() throws Exception {
        MedicationAddActivity add = Robolectric.buildActivity(MedicationAddActivity.class,
                MedicationAddActivity.buildIntent(RuntimeEnvironment.getApplication(), member)).setup().get();
        waitFor(add.getWindow().getDecorView(), () -> optionsLoaded(add));
        pick(add, R.id.ll_drug_single, 0, 0);      // 1 片
        pick(add, R.id.ll_drug_save, 1, 1);        // 2 粒
        // Picking the saved amount's unit relabels the single dose too, which becomes 1 in the
        // newly chosen unit.
        assertEquals("1粒", text(add, R.id.tv_drug_single));
        // The draft's sizeUnit follows the last unit picked: unit index 1 gives 10002.
        assertEquals("10002", MedicinalManagerApi.getAddMedicinalArg().getSizeUnit());
    }

    @Test
    public void comingBackAfterLoadingTheSecondPageListsNoPlanTwice() throws Exception {
        // 21 plans, one more than the 20 on the first page, so the second page holds exactly one.
        for (int i = 1; i <= 21; i++) {
            account.post("/v1/app/nurseCommon/medicinal/add", "relaAccountId", member, "useScene", "",
                    "medicinalName", "药" + i, "grainSum", "30", "sizeUnit", "10001", "onceSum", "1",
                    "treatment", "30", "medicinalRate", "40013", "fristTime", "09:00");
        }
        org.robolectric.android.controller.ActivityController<MedicationPlanActivity> controller = Robolectric.buildActivity(
                MedicationPlanActivity.class, new Intent().putExtra(MedicationPlanActivity.FAMILY_MEMBER_USER_ID_ARG, member)).setup();
        View root = controller.get().getWindow().getDecorView();
        com.calsalio.recyclerview.XRecyclerView list = controller.get().findViewById(R.id.xRecyclerView);
        waitFor(root, () -> list.getOriginalAdapter().getItemCount() == 20);
        // Scrolling to the last position and reporting an idle scroll state is what makes the list
        // load the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(root, () -> ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager())
                .findLastVisibleItemPosition() == list.getAdapter().getItemCount() - 1);
        list.onScrollStateChanged(androidx.recyclerview.widget.RecyclerView.SCROLL_STATE_IDLE);
        waitFor(root, () -> list.getOriginalAdapter().getItemCount() == 21);

        // Pausing and resuming reloads the list. The wait ends at the first count other than 21,
        // and that count must be 20: the reload replaced the rows instead of appending page one
        // again.
        controller.pause().resume();
        waitFor(root, () -> list.getOriginalAdapter().getItemCount() != 21);
        assertEquals(20, list.getOriginalAdapter().getItemCount());
    }

    @Test
    public void aPlanIsSwitchedOffAndDeletedAfterConfirming() throws Exception {
        account.post("/v1/app/nurseCommon/medicinal/add", "relaAccountId", member, "useScene", "",
                "medicinalName", "阿司匹林肠溶片", "grainSum", "30", "sizeUnit", "10001", "onceSum", "1",
                "treatment", "30", "medicinalRate", "40013", "fristTime", "09:00");
        MedicationPlanActivity plans = Robolectric.buildActivity(MedicationPlanActivity.class,
                new Intent().putExtra(MedicationPlanActivity.FAMILY_MEMBER_USER_ID_ARG, member)).setup().get();
        View root = plans.getWindow().getDecorView();
        View list = plans.findViewById(R.id.xRecyclerView);
        waitFor(root, () -> list.findViewById(R.id.tv_switch) != null);
        // The switch turns the plan off, after which the cloud's status for it reads 2.
        list.findViewById(R.id.tv_switch).performClick();
        waitFor(root, () -> "2".equals(firstPlan().get("status").getAsString()));

        // Delete asks for confirmation in a dialog first, and only the confirm button sends the
        // request.
        list.findViewById(R.id.btDelete).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("确定删除这条服药计划吗？", text(confirm.getWindow().getDecorView(), R.id.content_dialog));
        confirm.findViewById(R.id.tv_confirm).performClick();
        // the reply comes on a worker thread, which posts the toast after it asks for the list again
        waitFor(root, () -> list.findViewById(R.id.tv_add_plan) != null && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the first row of the member's first page from the cloud. An IOException is rethrown as
     * AssertionError so the call can sit inside a waitFor lambda, and an empty list throws
     * IndexOutOfBoundsException.
     */
    private com.google.gson.JsonObject firstPlan() {
        try {
            com.google.gson.JsonArray rows = account.post("/v1/app/nurseCommon/medicinal/medicinalList",
                    "relaAccountId", member, "pageIndex", "1", "pageRows", "20").getAsJsonObject("data").getAsJsonArray("list");
            return rows.get(0).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
