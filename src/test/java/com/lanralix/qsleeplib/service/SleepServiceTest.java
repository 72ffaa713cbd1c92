/*
 * Drives SleepModel's result methods and checks that a SleepService built by Robolectric relays
 * each one to the registered SleepResultCallBack, in the order they were sent. The model is given
 * only the application, so the service and callback are reached through what the model sends
 * there. Delivery needs the main looper idled before the events list is read. The expected strings
 * record both the values and the boolean verdict the service passes on.
 */
package com.lanralix.qsleeplib.service;

import static org.junit.Assert.assertEquals;

import com.lanralix.qsleeplib.imp.SleepResultCallBack;
import com.lanralix.qsleeplib.model.SleepModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SleepServiceTest {

    @Test
    public void analysisResultsReachTheCallbackThroughTheService() {
        SleepService service = Robolectric.buildService(SleepService.class).create().get();
        // Each callback appends a short tag with its arguments, so one list records which method
        // ran, with what, and in what order.
        final List<String> events = new ArrayList<>();
        service.setResultCallBack(new SleepResultCallBack() {
            public void onStartSleepTime(long t, boolean d) { events.add("start"); }
            public void onSleepTimeWarn() { events.add("warn"); }
            public void onSleepDuration(int s, boolean d) { events.add("duration " + s); }
            public void onStopSleepTime(long t) { events.add("stop"); }
            public void onWakeDream(int v, int scale, boolean d) { events.add("wake " + v + "/" + scale + " " + d); }
            public void onDeepSleep(int v, int scale, boolean d) { events.add("deep " + v + "/" + scale + " " + d); }
            public void onLightSleep(int v, int scale, boolean d) { events.add("light " + v + "/" + scale + " " + d); }
            public void onStartSleepDuration(int v, boolean d) { events.add("fall " + v + " " + d); }
            public void onBodyMovement(int v, boolean d) { events.add("moves " + v + " " + d); }
            public void onFilesSaved(File a, File b) { events.add("files"); }
            public void onStart() { events.add("onStart"); }
            public void onSleepGrade(int g) { events.add("grade " + g); }
            public void onComplete() { events.add("complete"); }
        });

        // The model never sees the service or the callback; its only link to them is what it sends
        // through the application.
        SleepModel model = new SleepModel(RuntimeEnvironment.getApplication());
        model.onFallAsleepTime(700);
        model.onDeepSleep(460, 25);     // sent as the "wakeDream" action
        model.onLightSleep(500, 27);    // sent as "deepSleep"
        model.onRemSleep(880, 48);      // sent as "lightSleep"
        model.onWakeCount(12);
        model.onSleepScore(81);
        model.onAnalysisEnd();
        // Without this idle, the queued deliveries stay pending, events stays empty, and the first
        // get below throws.
        ShadowLooper.idleMainLooper();

        // These seven indexes prove that no other callback, such as onStart or stop, lands between
        // the results checked here.
        assertEquals("fall 700 true", events.get(0));
        assertEquals("wake 460/25 false", events.get(1));
        assertEquals("deep 500/27 true", events.get(2));
        assertEquals("light 880/48 true", events.get(3));
        // The wake count of 12 arrives as a body-movement value of 12 with a false verdict.
        assertEquals("moves 12 false", events.get(4));
        assertEquals("grade 81", events.get(5));
        assertEquals("complete", events.get(6));
    }
}
