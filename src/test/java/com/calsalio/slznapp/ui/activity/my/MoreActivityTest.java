/*
 * Drives the More screen under Robolectric and checks which activity each entry tap starts. The
 * first test taps entries while signed out. It then signs an account in through CloudAccount
 * against the shared CloudServer, builds a fresh screen and taps again. The second test runs the
 * app's initPush before signing in, then taps the yunmi entry. Teardown clears the TokenManager
 * auth, so a sign-in never carries into the next test.
 */
package com.calsalio.slznapp.ui.activity.my;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.calsalio.appliances.integral.activity.SelectAddressActivity;
import com.calsalio.basic.AppDelegate;
import com.calsalio.basic.data.api.token.TokenManager;
import com.calsalio.hetsmartloginuisdk.ui.activity.HetLoginActivity;
import com.meltezo.thirdoauth.ui.ClinkThirdBindItemsActivity;
import com.calsalio.slznapp.CloudAccount;
import com.calsalio.slznapp.R;
import com.calsalio.slznapp.SlznApp;
import com.calsalio.slznapp.ui.activity.common.H5LocalActivity;
import com.calsalio.slznapp.ui.activity.my.active.MyCollageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cloudstub.CloudServer;
import cloudstub.CloudTestRunner;

/** The More screen of the my tab: its entries, and the sign-in they need. */
@RunWith(CloudTestRunner.class)
public class MoreActivityTest {

    @After
    public void signOut() {
        TokenManager.getInstance().clearAuth();
    }

    /**
     * Clicks the view with the given id and returns the class name from the next intent
     * Robolectric recorded on this activity. If the click starts nothing, getNextStartedActivity
     * gives null and the chained call throws, which fails the test.
     */
    private static String tap(MoreActivity more, int id) {
        more.findViewById(id).performClick();
        return shadowOf(more).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void entriesOpenTheirScreensSignedInAndTheLoginSignedOut() throws Exception {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        AppDelegate.init(RuntimeEnvironment.getApplication());
        // Built while no token is held, so the address entry is expected to route to the login
        // screen rather than the address picker.
        MoreActivity signedOut = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals(HetLoginActivity.class.getName(), tap(signedOut, R.id.itemview_address));
        // the experience hall needs no sign-in
        assertEquals(H5LocalActivity.class.getName(), tap(signedOut, R.id.itemview_experience_hall));

        new CloudAccount(CloudServer.shared()).signIn("more");
        // A second screen is built after sign-in instead of reusing the signed-out one, so these
        // taps run against a screen created with the account's token already in place.
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals(SelectAddressActivity.class.getName(), tap(more, R.id.itemview_address));
        assertEquals(MyCollageActivity.class.getName(), tap(more, R.id.itemview_my_activity));
    }

    @Test
    public void yunmiAuthorisationOpensItsBindingScreen() throws Exception {
        SlznApp app = (SlznApp) RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath(); // Fresco's SoLoader reads it
        app.initPush(); // the partner set-ups, the third-party authorisation's among them
        new CloudAccount(CloudServer.shared()).signIn("yunmi");
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals(ClinkThirdBindItemsActivity.class.getName(), tap(more, R.id.itemview_yunmi));
    }
}
