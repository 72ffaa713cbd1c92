/*
 * Checks which address the web page activity loads. An intent without a key shows the bundled
 * agreement asset, while the privacy intent, or addresses stored in preferences, switch it to
 * those addresses. The helper loaded builds the activity from an intent and reads the last URL its
 * WebView was asked to load. The second test checks that back moves through the WebView's history
 * instead of closing the activity.
 */
package com.calsalio.hetloginuisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calsalio.basic.utils.SharePreferencesUtil;
import com.calsalio.hetloginuisdk.ui.activity.user.UserWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

/**
 * The user agreement and privacy policy pages: a stored address of each is loaded; without one the agreement
 * bundled with the app is shown with the app's and the company's names.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPagesTest {

    /**
     * Runs the full create, start and resume setup so the page has been loaded. The WebView is
     * taken as the first child of the webview container, so every caller depends on that layout.
     */
    private static String loaded(Intent intent) {
        UserWebViewActivity page = Robolectric.buildActivity(UserWebViewActivity.class, intent).setup().get();
        ViewGroup box = page.findViewById(com.calsalio.hetloginuisdk.R.id.webview);
        WebView web = (WebView) box.getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void storedPrivacyAddressOrBundledAgreementIsShown() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher is called only to capture the intent it builds for the privacy key. That
        // intent is started later by loaded, after the preferences are written.
        UserWebViewActivity.startWebViewActivity(from, "USER_PRIVACYT_URL");
        Intent privacy = shadowOf(from).getNextStartedActivity();

        // An empty intent with nothing stored yields the bundled asset. The title parameter is the
        // app name encoded with Base64.DEFAULT, which wraps lines and ends with a newline, so the
        // check matches that exact encoding.
        String agreement = loaded(new Intent());
        assertTrue(agreement, agreement.startsWith("file:///android_asset/HETAgreement"));
        String name = RuntimeEnvironment.getApplication().getString(com.calsalio.hetloginuisdk.R.string.app_name);
        assertTrue(agreement.contains("titleurl=" + Base64.encodeToString(name.getBytes(), Base64.DEFAULT)));
        try (InputStream page = RuntimeEnvironment.getApplication().getAssets().open("HETAgreement.html")) {
            assertNotNull(page);
        }

        // The addresses are stored only after the bundled case has run. The same empty intent now
        // resolves to the stored agreement address, so these two blocks must stay in this order.
        SharePreferencesUtil.putString(from, "USER_PRIVACYT_URL", "https://example.com/privacy.html");
        SharePreferencesUtil.putString(from, "USER_AGREEMENT_URL", "https://example.com/agreement.html");
        assertEquals("https://example.com/privacy.html", loaded(privacy));
        assertEquals("https://example.com/agreement.html", loaded(new Intent()));
    }

    @Test
    public void backFromAFollowedLinkReturnsToTheAgreement() {
        UserWebViewActivity page = Robolectric.buildActivity(UserWebViewActivity.class, new Intent()).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(com.calsalio.hetloginuisdk.R.id.webview)).getChildAt(0);
        // the agreement's link followed: the page's history holds both
        shadowOf(web).pushEntryToHistory(shadowOf(web).getLastLoadedUrl());
        // Calling the client's override hook and then pushing the new address follows a link. This
        // leaves two history entries, so there is a page to go back to.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/terms.html");
        shadowOf(web).pushEntryToHistory("https://example.com/terms.html");

        // With history behind the page, back must call goBack exactly once and leave the activity
        // running.
        page.onBackPressed();
        assertFalse("the page stays open", page.isFinishing());
        assertEquals("back goes to the agreement", 1, shadowOf(web).getGoBackInvocations());
    }
}
