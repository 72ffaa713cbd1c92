/*
 * Signs in, shows RecommendScenarioFragment in a bare activity and checks the marker icon on two
 * scene rows. The row helper scans only laid-out child views, so each pass of the polling loop
 * idles the main looper and then measures and lays out the list again, turning loaded scenes into
 * rows. The loop stops as soon as "Comfortable sleep" has a row.
 */
package com.calsalio.slznapp.fragment.scenario;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calsalio.slznapp.R;

import org.junit.Test;

import com.calsalio.slznapp.SlznApp;
import cn.tortanex.sdk.TortanexCloud;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import cloudstub.CloudTestRunner;

/** 推荐场景: a scene whose product the account has no device of is marked, one needing nothing is not. */
@RunWith(CloudTestRunner.class)
public class RecommendScenarioFragmentTest {

    /**
     * Returns the first laid-out child whose name text matches, or null; contentEquals compares
     * with the CharSequence directly.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.name);
            if (t != null && name.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void sceneMissingItsDeviceIsMarked() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        // Push is set up and the account signed in before the fragment exists, so its first load
        // runs signed in.
        app.initPush();
        TortanexCloud.signIn();

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RecommendScenarioFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.scene_list);
        // At most 6000 passes of at least 20 ms each, about two minutes, ending early once the row
        // is found.
        for (int i = 0; i < 6000 && row(list, "Comfortable sleep") == null; i++) {
            ShadowLooper.idleMainLooper();
            // An exact 2400 px height gives room to lay out several rows at once.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 2400);
            Thread.sleep(20);
        }
        // A scene lacking a device of its product shows the insufficient-device icon; one needing
        // none shows the usable icon.
        assertEquals(View.VISIBLE, row(list, "Good morning").findViewById(R.id.icon_insufficient_device).getVisibility());
        assertEquals(View.VISIBLE, row(list, "Comfortable sleep").findViewById(R.id.icon_usable).getVisibility());
    }
}
