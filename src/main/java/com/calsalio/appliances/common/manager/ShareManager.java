/*
 * Drives a share dialog that sends either a web page or an image to a third-party platform through
 * a shared delegate. Callers pick the content: shareWebPage shows the dialog straight away, while
 * shareViewAsImage and shareImagePath first set imgUrl on a worker thread. They then post message
 * 2 to a Handler that shows the dialog in picture mode. When the user taps a platform, the
 * listener's onStartShare reads shareType to build the matching payload. Success, failure and
 * cancel results close the dialog and reach the optional IShareCallback on the UI thread. The
 * owning activity must forward onActivityResult, and release frees the delegate's resources.
 */
package com.calsalio.appliances.common.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.appliances.common.R;
import com.calsalio.appliances.common.callback.IShareCallback;
import com.calsalio.appliances.common.model.common.ShareWebPageBean;
import com.calsalio.appliances.common.utils.BlurBitmapUtil;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.share.dialog.CommonShareDialog;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonShareOperate;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.CommonShareBaseBean;
import com.calsalio.share.model.CommonShareImage;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.share.utils.CommonShareProxy;
import com.calsalio.share.widget.ViewFlow;

import java.lang.reflect.Field;

public class ShareManager {
    /**
     * Values stored in shareType: 2 selects an image share and 1 a web page share; message code 2
     * in the handler reuses the picture value.
     */
    private final int pictureType = 2;
    private final int webpageType = 1;
    /**
     * Starts at the web page value 1; it is read only in onStartShare, so it must be set before
     * the user picks a platform.
     */
    private int shareType = 1;

    private Activity activity;
    private Handler handler;
    private CommonShareDialog dialog;
    private IShareCallback shareCallback;
    private ShareWebPageBean webPageBean;
    private HetThirdDelegate delegate;
    private String imgUrl;
    private CommonShareProxy shareProxy;

    public ShareManager(Activity activity) {
        this.activity = activity;
        delegate = HetThirdDelegate.getInstance();
        // The delegate from HetThirdDelegate.getInstance() is given a CommonShareOperate bound to
        // this activity.
        delegate.setShareOperate(new CommonShareOperate(this.activity));
        // listener is already assigned here because field initializers run before the constructor
        // body, even though the field is declared further down.
        dialog = new CommonShareDialog(this.activity, listener);
        // 分享
        dialog.setShareManager(delegate);
        shareProxy = new CommonShareProxy(this.activity);
        // A Handler built without a Looper binds to the constructing thread's looper, so the
        // manager must be created on the UI thread for the dialog to be shown there.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 2) {
                    setShareTypeAndShow(2);
                }
            }
        };
        // Must run after the dialog is created because it reads a field of that dialog instance.
        adjustViewPagerHeight();
    }

    /**
     * 通过反射调整分享弹窗中viewPager的高度
     */
    private void adjustViewPagerHeight() {
        // On a missing field or denied access the stack trace is printed and the dialog keeps its
        // default pager height.
        try {
            Field field;
            Class c1 = dialog.getClass();
            field = c1.getDeclaredField("shareViewPager");
            if (field != null) {
                field.setAccessible(true);
                ViewFlow flowPager = (ViewFlow) field.get(dialog);
                ViewGroup.LayoutParams params = flowPager.getLayoutParams();
                // 152 dp is converted to pixels for the current screen, e.g. 456 px at a density
                // of 3.0.
                int height = DensityUtils.dp2px(activity, 152.0F);
                params.height = height;
                flowPager.setLayoutParams(params);
                // Writes the same pager object back; the height change already took effect through
                // setLayoutParams.
                field.set(dialog, flowPager);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Uses imgUrl from shareViewAsImage or shareImagePath; the bitmap is null, so the image comes
     * from that path alone, and title and description both use the same string resource.
     */
    private void sharePicture(CommonSharePlatform platform) {
        CommonShareBaseBean picture = new CommonShareImage();
        picture.setUiListener(listener);
        picture.setTitle(activity.getString(R.string.share_c_life_title));
        picture.setDescription(activity.getString(R.string.share_c_life_title));
        picture.setAppName(activity.getString(R.string.app_name));
        picture.setTargetUrl("/download.html");
        picture.setImgUrl(imgUrl);
        picture.setBm(null);
        picture.setSharePlatform(platform);
        delegate.sharePicOnly(picture);
    }

    private void setShareTypeAndShow(int share_type) {
        this.shareType = share_type;
        showDialog();
    }

    /**
     * Reads webPageBean, which shareWebPage stores just before it switches to web page mode and
     * shows the dialog.
     */
    private void shareWebpage(CommonSharePlatform platform) {
        CommonShareWebpage webpage = new CommonShareWebpage(platform);
        webpage.setUiListener(listener);
        webpage.setTitle(webPageBean.getTitle());
        webpage.setDescription(webPageBean.getDescription());
        webpage.setAppName(webPageBean.getAppName());
        webpage.setTargetUrl(webPageBean.getTargetUrl());
        webpage.setWebpageUrl(webPageBean.getWebpageUrl());
        webpage.setImgUrl(webPageBean.getImgUrl());
        webpage.setSharePlatform(platform);
        delegate.shareWebpage(webpage);
    }

    private void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Platform SDKs return their results to the activity, so without this forwarding the proxy
     * never sees them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareProxy != null) {
            shareProxy.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * After release the dialog reference is null, so the null checks in showDialog and
     * dismissDialog turn any later show or dismiss into a no-op.
     */
    public void release() {
        if (delegate != null) {
            delegate.releaseResource();
        }
        if (dialog != null) {
            dialog = null;
        }
    }

    /**
     * The dialog calls onStartShare when a platform is chosen; the payloads built there carry this
     * same listener, so the result callbacks below come back here too.
     */
    private ICommonShareListener listener = new ICommonShareListener() {
        @Override
        public void onStartShare(CommonSharePlatform comShareType) {
            dismissDialog();
            // Any shareType other than 1 or 2 closes the dialog without sharing.
            if (shareType == webpageType) {
                shareWebpage(comShareType);
            } else if (shareType == pictureType) {
                sharePicture(comShareType);
            }
        }

        @Override
        public void onShareSuccess(final CommonSharePlatform comShareType, final String reason) {
            dismissDialog();
            // Results are dropped when the activity is finishing, and runOnUiThread lets callers
            // update views even if the result arrives on another thread.
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(() -> notifySuccess(comShareType, reason));
            }
        }

        @Override
        public void onShareFialure(final CommonSharePlatform comShareType, final String reason) {
            dismissDialog();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(() -> notifyFailure(comShareType, reason));
            }
        }

        @Override
        public void onShareCancel(final CommonSharePlatform comShareType, final String reason) {
            dismissDialog();
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(() -> notifyCancel(comShareType, reason));
            }
        }

        // The callback is optional, and it is read at delivery time, so setting it after starting
        // a share still receives the result.
        private void notifySuccess(CommonSharePlatform shareType, String reason) {
            if (shareCallback != null) {
                shareCallback.onShareSuccess(shareType, reason);
            }
        }

        private void notifyFailure(CommonSharePlatform shareType, String reason) {
            if (shareCallback != null) {
                shareCallback.onShareFailure(shareType, reason);
            }
        }

        private void notifyCancel(CommonSharePlatform shareType, String reason) {
            if (shareCallback != null) {
                shareCallback.onShareCancel(shareType, reason);
            }
        }
    };

    /**
     * Attaches the same listener already passed to the dialog's constructor.
     */
    public void setShareListener() {
        dialog.setShareListener(listener);
    }

    public void setShareCallback(IShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    /**
     * Saving the bitmap runs off the main thread; the dialog opens in picture mode only after
     * imgUrl has been assigned, through the message to the handler.
     */
    public void shareViewAsImage(final View view) {
        new Thread() {
            public void run() {
                imgUrl = BlurBitmapUtil.saveBitmap(view);
                Message message = Message.obtain();
                message.what = 2;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * No work happens on the thread apart from the assignment; it just sends the same message 2
     * path as shareViewAsImage.
     */
    public void shareImagePath(final String url) {
        new Thread() {
            public void run() {
                imgUrl = url;
                Message message = Message.obtain();
                message.what = 2;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Shows the dialog on the calling thread, so call it from the UI thread.
     */
    public void shareWebPage(ShareWebPageBean pageBean) {
        this.webPageBean = pageBean;
        setShareTypeAndShow(webpageType);
    }
}
