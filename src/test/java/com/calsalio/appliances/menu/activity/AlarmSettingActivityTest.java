/*
 * Exercises the cooking alarm of a cloud recipe against the stub cloud. The first test taps the
 * detail's alarm row, confirms the dialog, opens the alarm screen from the captured intent and
 * saves it with the title's right button. It then reads the alarm back from the server and checks
 * the detail's countdown text. The second test stores an alarm directly with setClock and checks
 * that the detail shows it as whole hours. idle pairs a main-looper pass with a 20 ms sleep so
 * that server replies can arrive.
 */
package com.calsalio.appliances.menu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.calsalio.appliances.menu.R;
import com.calsalio.slznapp.CloudAccount;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/**
 * A cloud recipe (as a device's H5 page opens it) takes a cooking alarm: its detail's alarm row leads to the alarm
 * screen, which lists the phone's alarm sounds and saves the alarm in the cloud; the detail then counts it down.
 */
@RunWith(CloudTestRunner.class)
public class AlarmSettingActivityTest {

    @Test
    public void cookingAlarmIsSetWithThePhonesAlarmSound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        Fresco.initialize(app);
        host.Phone.alarmSounds(app);
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("cook");
        // These extras open cloud recipe 1, which the server later names Egg fried rice.
        Intent open = new Intent(app, MenuDetailActivity.class).putExtra("menu_id", 1).putExtra("is_cloud_menu", true);
        MenuDetailActivity detail = Robolectric.buildActivity(MenuDetailActivity.class, open).setup().get();
        TextView name = detail.findViewById(R.id.tv_menu_name);
        // The recipe name being filled shows the detail has loaded before the alarm row is tapped.
        for (int i = 0; i < 6000 && name.getText().length() == 0; i++) idle();

        detail.findViewById(R.id.ll_alarm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_to_set).performClick();
        // Robolectric records the started intent without launching it, so the alarm screen is
        // built from that intent by hand.
        Intent next = shadowOf(detail).getNextStartedActivity();
        AlarmSettingActivity alarm = Robolectric.buildActivity(AlarmSettingActivity.class, next).setup().get();
        assertEquals("Argon", ((TextView) alarm.findViewById(R.id.item_sound_setting).findViewById(R.id.tv_item_content)).getText().toString());
        alarm.findViewById(R.id.ll_right).performClick(); // the title's 完成
        // The alarm screen finishing is taken as the sign that the save has returned.
        for (int i = 0; i < 6000 && !alarm.isFinishing(); i++) idle();

        JsonObject clock = account.post("/v1/app/customization/cookbook/user/getClock", "menuId", "1").getAsJsonObject("data");
        // The screen saved 30 minutes, because nothing in the test changes the duration.
        assertEquals(30, clock.get("minutes").getAsInt());
        assertEquals("Argon", clock.get("bell").getAsString());
        assertEquals("Egg fried rice", clock.get("name").getAsString());
        // onResume is called directly so the detail reloads the clock that was just saved.
        detail.onResume();
        TextView countdown = detail.findViewById(R.id.tv_alarm_time);
        for (int i = 0; i < 6000 && countdown.getText().length() == 0; i++) idle();
        // The countdown text itself is the failure message, so a mismatch shows what was
        // displayed.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().endsWith("分钟闹钟"));
    }

    @Test
    public void alarmLeftWithAWholeHourReadsThatHour() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        Fresco.initialize(app);
        CloudAccount account = new CloudAccount(CloudServer.shared()).signIn("cook");
        // The alarm started 20 s ago and runs 180 minutes, which leaves 10780 s, just under three
        // hours. The Locale.US pattern matches the yyyy-MM-dd HH:mm:ss form sent as startTime.
        String started = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)
                .format(new java.util.Date(System.currentTimeMillis() - 20_000));
        account.post("/v1/app/customization/cookbook/user/setClock", "menuId", "1", "name", "Egg fried rice",
                "startTime", started, "minutes", "180", "bell", "Argon");
        Intent open = new Intent(app, MenuDetailActivity.class).putExtra("menu_id", 1).putExtra("is_cloud_menu", true);
        MenuDetailActivity detail = Robolectric.buildActivity(MenuDetailActivity.class, open).setup().get();
        TextView countdown = detail.findViewById(R.id.tv_alarm_time);
        // The wait is for the 闹钟 suffix rather than for any text, so that a placeholder does not
        // end it early.
        for (int i = 0; i < 6000 && !countdown.getText().toString().endsWith("闹钟"); i++) idle();
        assertEquals("3小时闹钟", countdown.getText().toString());
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(20);
    }
}
