/*
 * Drives sharing under Robolectric on a phone where only WeChat's package is installed. A dialog
 * tap calls the listener, whose onStartShare builds a webpage share for the shared
 * HetThirdDelegate; its CommonShareOperate starts a send intent for result from the test activity,
 * and CommonShareProxy.onActivityResult turns that result into a success or cancel callback
 * recorded in events. Other tests cover failure without the app or after releaseResource, and the
 * stored login flags set by registering WeChat keys.
 */
package com.calsalio.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.calsalio.share.db.HetShareDBHelper;
import com.calsalio.share.dialog.CommonShareDialog;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonShareOperate;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.CommonShareImage;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.model.config.QQShareModel;
import com.calsalio.share.model.config.WXShareModel;
import com.calsalio.share.utils.CommonShareProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharing through the share dialog as the settings and content screens join it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonShareDialogTest {
    private Activity activity;
    private HetThirdDelegate delegate;
    private CommonShareProxy proxy;
    /**
     * Outcomes in arrival order as "success <platform>", "failure <platform>: <msg>" or "cancel
     * <platform>"; each test removes them with remove(0) in the order it expects.
     */
    private final List<String> events = new ArrayList<>();

    private final ICommonShareListener listener = new ICommonShareListener() {
        @Override
        public void onStartShare(CommonSharePlatform platform) {
            CommonShareWebpage webpage = new CommonShareWebpage(platform);
            // Makes this listener the receiver of the webpage share's outcome, so the result
            // reaches events.
            webpage.setUiListener(this);
            webpage.setTitle("Recipe");
            webpage.setDescription("Steamed fish");
            webpage.setWebpageUrl("https://example.com/recipe/7");
            delegate.shareWebpage(webpage);
        }

        @Override
        public void onShareSuccess(CommonSharePlatform platform, String msg) {
            events.add("success " + platform);
        }

        @Override
        public void onShareFialure(CommonSharePlatform platform, String msg) {
            events.add("failure " + platform + ": " + msg);
        }

        @Override
        public void onShareCancel(CommonSharePlatform platform, String msg) {
            events.add("cancel " + platform);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A package named com.tencent.mm makes WeChat count as installed; QQ's is not added, so
        // its entry is hidden and its share fails.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        delegate = HetThirdDelegate.getInstance();
        // The operate is bound to this test's activity, so the share intents it starts are read
        // back from that activity's shadow.
        delegate.setShareOperate(new CommonShareOperate(activity));
        proxy = new CommonShareProxy(activity);
    }

    @After
    public void tearDown() {
        delegate.releaseResource();
    }

    @Test
    public void sharesAWebPageAndAPictureFromTheDialog() {
        CommonShareDialog dialog = new CommonShareDialog(activity, listener);
        dialog.setShareManager(delegate);
        dialog.show();
        assertTrue(dialog.isShowing());
        // only WeChat is installed
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_weixin_friend).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.share_qq_friend).getVisibility());

        dialog.findViewById(R.id.share_weixin_friend).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CommonShareOperate.REQUEST_CODE, sent.requestCode);
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertEquals("com.tencent.mm", sent.intent.getPackage());
        // The text extra joins title, description and URL with newlines: "Recipe", "Steamed fish"
        // and the URL give the three-line string checked here.
        assertEquals("Recipe\nSteamed fish\nhttps://example.com/recipe/7", sent.intent.getStringExtra(Intent.EXTRA_TEXT));
        // The request code from the started intent and RESULT_OK, with no data, are what the proxy
        // is expected to turn into the success event.
        proxy.onActivityResult(sent.requestCode, Activity.RESULT_OK, null);
        assertEquals("success WeixinFriend", events.remove(0));

        // a picture given as a bitmap goes to Moments as a stream
        CommonShareImage image = new CommonShareImage(CommonSharePlatform.WeixinFriendCircle);
        image.setUiListener(listener);
        image.setBm(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        delegate.sharePicOnly(image);
        sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("image/*", sent.intent.getType());
        Uri stream = sent.intent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(stream);
        assertEquals("content", stream.getScheme());
        proxy.onActivityResult(sent.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("cancel WeixinFriendCircle", events.remove(0));
        // Each event was removed as it was checked, so an empty list means no extra callback
        // fired.
        assertTrue(events.isEmpty());
    }

    @Test
    public void failsWithoutTheAppOrAfterRelease() {
        listener.onStartShare(CommonSharePlatform.QQ_Friend);
        assertEquals("failure QQ_Friend: QQ_Friend is not installed", events.remove(0));

        delegate.releaseResource();
        listener.onStartShare(CommonSharePlatform.WeixinFriend);
        assertTrue(events.remove(0).startsWith("failure WeixinFriend"));
        // After release the share must fail without starting any activity, which a null from the
        // shadow confirms.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void registeredKeysDecideTheLoginPlatforms() {
        assertFalse(HetShareDBHelper.select(activity, WXShareModel.class).isDoLogin());
        // create() is expected to persist the WeChat registration so HetShareDBHelper reads
        // isDoLogin as true; QQ was not registered and stays false.
        new HetThirdDelegate.Builder(activity).registerWeixin("wx-id", "wx-secret").create();
        assertTrue(HetShareDBHelper.select(activity, WXShareModel.class).isDoLogin());
        assertFalse(HetShareDBHelper.select(activity, QQShareModel.class).isDoQQLogin());
    }
}
