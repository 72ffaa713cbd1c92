/*
 * Checks the area picker that sets a family's location. The first test reaches it through
 * FamilyManagerActivity; the second builds it on a bare activity with a one-province list whose
 * only city has no districts. Both confirm the dialog without scrolling, so each assertion reads
 * the picker's initial selection. The first test's result comes from the screen's text, the
 * second's from the dialog's listener.
 */
package com.calsalio.slznapp.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.calsalio.slznapp.R;
import com.calsalio.slznapp.dialog.AreaPickerDialog;
import com.calsalio.slznapp.scene.utils.LocationUtil;

import org.junit.Test;

import com.calsalio.slznapp.SlznApp;
import cn.tortanex.sdk.TortanexCloud;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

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
        // The latest dialog is the picker opened by the tap on the location field.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // On the screen, province, city and district are joined with two spaces between each.
        assertEquals("北京  北京  东城区", ((TextView) screen.findViewById(R.id.tv_family_location)).getText().toString());
    }

    /** A city without districts (东莞) picked: its own name stands for the district. */
    @Test
    public void aCityWithoutDistrictsIsPicked() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        AreaPickerDialog dialog = new AreaPickerDialog(screen);
        AtomicReference<String> picked = new AtomicReference<>();
        // The listener receives a name and an id for each level; only the three names are
        // concatenated, so the result can be compared as one string.
        dialog.setListener((province, provinceId, city, cityId, district, districtId) -> picked.set(province + city + district));
        // jsonToList reads p, cty and al from this JSON for province, city and district names, and
        // cl holds the cities; the raw ArrayList cast fits showWithSelection's parameter.
        dialog.showWithSelection((ArrayList) LocationUtil.jsonToList(
                "[{\"id\":440000,\"p\":\"广东\",\"cl\":[{\"id\":441900,\"cty\":\"东莞\",\"al\":[]}]}]"), null, null, null, true);
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("广东东莞东莞", picked.get());
    }
}
