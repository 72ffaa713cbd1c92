/*
 * Checks that MainActivity starts TodayStepService and that HealthMapActivity then shows the step
 * count the service holds. A real service instance is created first and given 2345 steps. Its
 * binder is registered with the shadow application, so a bindService call for that component
 * receives it. The main screen is opened next, and the health map is built only afterwards so that
 * it reads through the connection the main screen bound.
 */
package com.calsalio.slznapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.calsalio.appliances.healthmap.ui.activity.HealthMapActivity;
import com.calsalio.slznapp.SlznApp;
import com.today.step.lib.TodayStepManager;
import com.today.step.lib.TodayStepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import cloudstub.CloudTestRunner;
import cn.tortanex.sdk.TortanexCloud;

/** The main screen starts the phone's step counter and binds it, so the health map shows today's steps. */
@RunWith(CloudTestRunner.class)
public class MainScreenStepCounterTest {

    @Test
    public void mainScreenBindsTheStepCounterThatTheHealthMapReads() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        TortanexCloud.signIn();
        // on a phone, binding the declared service hands over the binder of the running counter
        ServiceController<TodayStepService> counter = Robolectric.buildService(TodayStepService.class).create();
        // 2345 is the count that the health map's step label is expected to show.
        counter.get().onStepChanged(2345);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class),
                counter.get().onBind(new Intent()));
        // Clearing the static interface makes the main screen bind again instead of reusing a
        // connection left by an earlier test.
        TodayStepManager.iSportStepInterface = null;

        Robolectric.buildActivity(MainActivity.class).setup();
        // The shadow keeps every startService intent; matching the component's class name proves
        // the counter was started and not only bound.
        assertTrue(shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> TodayStepService.class.getName().equals(i.getComponent().getClassName())));

        HealthMapActivity map = Robolectric.buildActivity(HealthMapActivity.class).setup().get();
        assertEquals("2345", ((TextView) map.findViewById(com.calsalio.appliances.healthmap.R.id.tv_steps)).getText().toString());
        // Ends the service's lifecycle when the test is done.
        counter.destroy();
    }
}
