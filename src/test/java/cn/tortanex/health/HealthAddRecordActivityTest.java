/*
 * Tests the screen for adding a health record by hand. It is opened with a record type and a
 * master role. Values are set by confirming each wheel at its default. Save must stay disabled
 * until every required value is set, and it must then send a record that can be read back by
 * classify code for today's date. The measure time tests open a two-step date and time picker by
 * touching the field's trailing end. They check that the time step follows the date step, that a
 * past day offers every hour, and that the written time uses ASCII digits under an Arabic locale.
 */
package cn.tortanex.health;

import static cn.tortanex.sdk.TortanexCloud.await;
import static cn.tortanex.sdk.TortanexCloud.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cloudstub.CloudTestRunner;
import cn.tortanex.familymember.api.FamilyApi;
import cn.tortanex.familymember.entity.HealthEntryData;
import cn.tortanex.familymember.entity.Role;
import cn.tortanex.sdk.TortanexCloud;
import com.calsalio.ui.sdk.wheelview.WheelView;

/** Adding a health record by hand: values picked on wheels, saved to the cloud stand-in for the member. */
@RunWith(CloudTestRunner.class)
public class HealthAddRecordActivityTest {

    @Before
    public void signIn() throws Exception {
        TortanexCloud.signIn();
    }

    @After
    public void signOut() {
        TortanexCloud.logout();
    }

    /**
     * A master role named "me", 175 tall, with weight and sex left unset. It is package-visible
     * because HealthAssignDataActivityTest passes it too.
     */
    static Role master() {
        Role role = new Role();
        role.isMaster = true;
        role.nickName = "me";
        role.height = 175;
        return role;
    }

    /**
     * START_TYPE_KEY picks which record form is shown, and START_ROLE_KEY gives the member the
     * record is saved for.
     */
    private static HealthAddRecordActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthAddRecordActivity.class)
                .putExtra(HealthAddRecordActivity.START_TYPE_KEY, type)
                .putExtra(HealthAddRecordActivity.START_ROLE_KEY, master());
        return Robolectric.buildActivity(HealthAddRecordActivity.class, intent).setup().get();
    }

    /** Confirms the value the last opened wheel dialog shows (its default). */
    private static void confirmWheel() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.base_wheel_view_btn_right).performClick();
    }

    private static List<HealthEntryData> today(int classify) throws Exception {
        // Locale.CHINA is fixed so the query date is written in ASCII digits, whatever the default
        // locale is.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        return await(new FamilyApi().getHistoryByDate(classify, -1, day, null)).getData();
    }

    @Test
    public void weightIsPickedAndSaved() throws Exception {
        HealthAddRecordActivity activity = open(HealthAddRecordActivity.Type.WEIGHT);
        TextView save = activity.findViewById(R.id.save);
        // Save starts disabled because no value has been picked yet.
        assertFalse(save.isEnabled());

        activity.findViewById(R.id.weight).performClick();
        confirmWheel();
        assertEquals("60", ((TextView) activity.findViewById(R.id.weight)).getText().toString());
        // Confirming the weight wheel at its default of 60 is enough to turn save on.
        assertTrue(save.isEnabled());

        save.performClick();
        waitFor(activity::isFinishing);
        List<HealthEntryData> records = today(3);
        assertEquals(1, records.size());
        assertEquals("60", records.get(0).getValueByKey(3));
        assertEquals(2, records.get(0).getType());
    }

    @Test
    public void bloodPressureNeedsBothValuesAndKeepsThePulse() throws Exception {
        HealthAddRecordActivity activity = open(HealthAddRecordActivity.Type.BLOOD_PRESSURE);
        TextView save = activity.findViewById(R.id.save);
        // Save is checked after each wheel. The high value alone does not enable it. Adding the
        // pulse still does not. Only when the low value is set as well does save turn on, so the
        // pulse is optional.
        activity.findViewById(R.id.blood_pressure_value_high).performClick();
        confirmWheel();
        assertFalse(save.isEnabled());
        activity.findViewById(R.id.heart_rate_in_bp).performClick();
        confirmWheel();
        assertFalse(save.isEnabled());
        activity.findViewById(R.id.blood_pressure_value_low).performClick();
        confirmWheel();
        assertTrue(save.isEnabled());

        save.performClick();
        waitFor(activity::isFinishing);
        HealthEntryData record = today(4).get(0);
        // With the wheel defaults, high 110 and low 80 are stored joined as "110/80". The pulse
        // default of 90 is kept on the same record under its own key.
        assertEquals("110/80", record.getValueBp());
        assertEquals("90", record.getValueByKey(2));
        // The level is computed from the stored record as read back, not from the screen's values.
        assertEquals(2, HealthUtils.bloodPressureLevelFromData(record, -1));
    }

    @Test
    public void anEmptyHeartRateIsRefused() throws Exception {
        HealthAddRecordActivity activity = open(HealthAddRecordActivity.Type.HEART_RATE);
        TextView save = activity.findViewById(R.id.save);
        // nothing picked: saving is off; a save forced anyway sends no value and the cloud refuses it
        assertFalse(save.isEnabled());
        // performClick runs the click listener even on a disabled view, so this sends a save with
        // no value in it.
        save.performClick();
        // The toast comes after the asynchronous request fails, so the test waits for it. The
        // cloud's refusal shows as the generic network error text.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.cb_network_err), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(today(2).isEmpty());
    }

    @Test
    public void measureTimeIsPickedInTwoSteps() {
        HealthAddRecordActivity activity = open(HealthAddRecordActivity.Type.WEIGHT);
        TextView time = activity.findViewById(R.id.measure_time);
        // the picker opens from the field's trailing end
        time.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10000, 1, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // On the date step, the right button moves to the time step inside the same dialog instead
        // of closing it.
        dialog.findViewById(R.id.base_wheel_view_btn_right).performClick();
        // the time step: its OK is there to confirm (and the date step's next is not)
        assertTrue(dialog.findViewById(R.id.base_wheel_view_btn_ok).isShown());
        assertTrue(dialog.findViewById(R.id.base_wheel_view_21).isShown());
        // The date step's right button is hidden on the time step, so OK is the only way to
        // confirm.
        assertFalse(dialog.findViewById(R.id.base_wheel_view_btn_right).isShown());
        dialog.findViewById(R.id.base_wheel_view_btn_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void measureTimeOfAPastDayOffersEveryHour() {
        HealthAddRecordActivity activity = open(HealthAddRecordActivity.Type.WEIGHT);
        TextView time = activity.findViewById(R.id.measure_time);
        time.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10000, 1, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // today's time step (hours up to now), back, last year: its time step offers every hour again
        dialog.findViewById(R.id.base_wheel_view_btn_right).performClick();
        // Previous goes back from today's time step to the date step, where the year wheel is
        // moved to last year.
        dialog.findViewById(R.id.base_wheel_view_btn_previous).performClick();
        ((WheelView) dialog.findViewById(R.id.base_wheel_view_1)).setCurrentItem(now.get(Calendar.YEAR) - 1);
        dialog.findViewById(R.id.base_wheel_view_btn_right).performClick();
        ((WheelView) dialog.findViewById(R.id.base_wheel_view_21)).setCurrentItem(23);
        dialog.findViewById(R.id.base_wheel_view_btn_ok).performClick();
        assertTrue(time.getText().toString(), time.getText().toString().startsWith(String.valueOf(now.get(Calendar.YEAR) - 1)));
        assertTrue(time.getText().toString(), time.getText().toString().contains(" 23:"));
    }

    @Test
    public void measureTimeIsWrittenInAsciiDigitsWhateverTheLocale() {
        Locale before = Locale.getDefault();
        // The locale is set before the screen is built so its formatting picks it up. finally
        // restores the old one so later tests are not affected.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            HealthAddRecordActivity activity = open(HealthAddRecordActivity.Type.WEIGHT);
            TextView time = activity.findViewById(R.id.measure_time);
            time.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10000, 1, 0));
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.base_wheel_view_btn_right).performClick();
            dialog.findViewById(R.id.base_wheel_view_btn_ok).performClick();
            // the text is sent as the measure time and parsed again by the picker
            assertTrue(time.getText().toString(), time.getText().toString().matches("[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}"));
        } finally {
            Locale.setDefault(before);
        }
    }
}
