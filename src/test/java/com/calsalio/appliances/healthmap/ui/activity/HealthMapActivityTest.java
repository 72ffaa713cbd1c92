/*
 * Builds the health map screens under Robolectric after setting up the libraries they use. The
 * first test runs the step counter service in-process, gives it a count and points
 * TodayStepManager at it, then expects the day page to show that count. The second opens the event
 * editor with an event that has no times and expects it to stay open when saved without a chosen
 * event. Each test does its own Fresco setup, and the first also sets up the login context and the
 * database.
 */
package com.calsalio.appliances.healthmap.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.calsalio.appliances.healthmap.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.calsalio.appliances.healthmap.model.db.AreaBean;
import com.calsalio.appliances.healthmap.model.db.AreaTagBean;
import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginbizsdk.HetLoginSDKContext;
import com.today.step.lib.ISportStepInterface;
import com.today.step.lib.TodayStepManager;
import com.today.step.lib.TodayStepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Health map: the day's page shows the steps the phone's step counter recorded for that day. */
@RunWith(RobolectricTestRunner.class)
public class HealthMapActivityTest {

    @Test
    public void showsTheStepsCountedToday() {
        Application app = RuntimeEnvironment.getApplication();
        // Fresco needs a native library folder at initialize, and Robolectric leaves it empty.
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Fresco.initialize(app);
        // The login SDK is given the application before the screen is built.
        HetLoginSDKContext.getInstance().setContext(app);
        // The screen reads areas and tags, so the database is set up first under a name of its
        // own.
        ActiveAndroid.initialize(new Configuration.Builder(app).setDatabaseName("healthmap-screen-test.db")
                .addModelClasses(AreaBean.class, AreaTagBean.class).create());
        // recording started ten days ago, so the page shows its data rather than the time left
        SharePreferencesUtil.putLong(app, "HEALTH_MAP_START_TIME", System.currentTimeMillis() - 10L * 24 * 3600 * 1000);
        // A real step counter service run in-process; only create is driven.
        ServiceController<TodayStepService> counter = Robolectric.buildService(TodayStepService.class).create();
        // Feeds 4321 steps to the counter as if the sensor had reported them.
        counter.get().onStepChanged(4321);
        // For a binder from the same process, Stub.asInterface returns the local object, so the
        // screen reads the count straight from this service.
        TodayStepManager.iSportStepInterface = ISportStepInterface.Stub.asInterface(counter.get().onBind(new Intent()));

        HealthMapActivity screen = Robolectric.buildActivity(HealthMapActivity.class).setup().get();
        // The exact count, unformatted, is expected.
        assertEquals("4321", ((TextView) screen.findViewById(R.id.tv_steps)).getText().toString());
        counter.destroy();
    }

    /** The event editor's 事件 row asks for the event (请选择 is its hint, not a picked event): 保存 without a pick asks again. */
    @Test
    public void eventEditorAsksForTheEventUntilOneIsPicked() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Fresco.initialize(app);
        // An event with a tag and an empty time list, so the editor opens without times and
        // without a chosen event.
        com.calsalio.appliances.healthmap.model.EventBean event = new com.calsalio.appliances.healthmap.model.EventBean();
        event.setTag("e1");
        event.setEventTimeList(new java.util.ArrayList<>());
        HealthEventEditActivity screen = Robolectric.buildActivity(HealthEventEditActivity.class,
                new Intent(app, HealthEventEditActivity.class).putExtra("health_item_bean", event)).setup().get();
        // Only the hint is set; the field's text is empty, which is what not picked looks like.
        assertEquals("请选择", ((TextView) screen.findViewById(R.id.tv_event_type)).getHint().toString());
        // Taps the title bar's right text, the editor's save.
        screen.findViewById(R.id.tv_right).performClick();
        assertFalse("nothing saved, the editor stays", screen.isFinishing());
    }
}
