package com.calsalio.slznapp.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.calsalio.slznapp.R;

import org.junit.Test;

import com.calsalio.slznapp.SlznApp;
import cn.tortanex.sdk.TortanexCloud;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cloudstub.CloudTestRunner;

/** The home's city: the family screen's area picker lists the bundled provinces, cities and districts. */
@RunWith(CloudTestRunner.class)
public class FamilyAddressTest {

    @Test
    public void homeCityIsPicked() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        app.initPush();
        TortanexCloud.signIn();

        FamilyManagerActivity screen = Robolectric.buildActivity(FamilyManagerActivity.class).setup().get();
        screen.findViewById(R.id.tv_family_location).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("北京  北京  东城区", ((TextView) screen.findViewById(R.id.tv_family_location)).getText().toString());
    }
}
