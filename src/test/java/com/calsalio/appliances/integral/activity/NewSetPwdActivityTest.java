/*
 * Opens NewSetPwdActivity with the intent its own start method builds for a phone bind and checks
 * what it shows and passes on. A plain activity serves as the caller, and the intent it started is
 * then used to build the screen. One test checks the verification code row and tip, the other that
 * a checked password goes to the bind page as an MD5 extra and not into preferences.
 */
package com.calsalio.appliances.integral.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calsalio.appliances.integral.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cloudstub.CloudTestRunner;

/**
 * Binding a phone from the points mall: the set-password screen, opened the way its start method
 * opens it for a phone bind, asks for the verification code sent to that phone.
 */
@RunWith(CloudTestRunner.class)
public class NewSetPwdActivityTest {

    @Test
    public void phoneBindAsksForTheCodeSentToThatPhone() {
        // A bare activity as the caller, so the start method can launch from it.
        Activity bindScreen = Robolectric.buildActivity(Activity.class).setup().get();
        NewSetPwdActivity.startSetPwdActivity(bindScreen, "13800000000", "r1", 7);
        // The intent the start method built is used as it is, so the screen sees the same extras a
        // real launch would.
        Intent started = shadowOf(bindScreen).getNextStartedActivity();
        NewSetPwdActivity screen = Robolectric.buildActivity(NewSetPwdActivity.class, started).setup().get();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_very_code).getVisibility());
        // The tip names the phone the code was sent to.
        assertTrue(((TextView) screen.findViewById(R.id.tv_bind_tips)).getText().toString().contains("13800000000"));
    }

    @Test
    public void checkedPasswordIsHandedToTheBindPageNotStored() {
        Activity bindScreen = Robolectric.buildActivity(Activity.class).setup().get();
        NewSetPwdActivity.startSetPwdActivity(bindScreen, "13800000000", "r1", 7);
        NewSetPwdActivity screen = Robolectric.buildActivity(NewSetPwdActivity.class,
                shadowOf(bindScreen).getNextStartedActivity()).setup().get();
        // Called directly, as if the password check had passed.
        screen.checkPasswordSuccess("abc123");
        Intent bind = shadowOf(screen).getNextStartedActivity();
        // The next screen gets the MD5 of the password, not the password itself.
        assertEquals(com.calsalio.basic.utils.MD5.encrypt("abc123"), bind.getStringExtra("bind_pwd_md5"));
        // The same key must be absent from preferences, so the hash is only passed along in the
        // intent.
        assertEquals(null, com.calsalio.basic.utils.SharePreferencesUtil.getString(screen, "bind_pwd_md5"));
    }
}
