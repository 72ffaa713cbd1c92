/*
 * Offers two share targets, WeChat friend and WeChat moments. Tapping one dismisses the dialog,
 * logs two analytics events and shares a webpage built from the stored URL, title and description,
 * with a bundled drawable as the thumbnail. The constructor stores those values first, then
 * setUpView gives the delegate from HetThirdDelegate.getInstance() a CommonShareOperate bound to
 * this Activity. That delegate is therefore prepared before any click can reach shareToPlatform.
 * show() anchors the window to the bottom edge at full width.
 */
package com.calsalio.slznapp.ui.widget.my;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.calsalio.hetlogmanagersdk.Hetlogmanager;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonShareOperate;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.model.CommonShareWebpage;
import com.calsalio.slznapp.R;
import com.calsalio.ui.sdk.BaseDialog;

public class ActivityShareDialog extends BaseDialog implements View.OnClickListener, ICommonShareListener {

    private String describe;
    private String playTitle;
    private String playDescribe;
    private String playUrl;
    /**
     * Holds the Activity passed to the constructor; onClick passes it to shareToPlatform for
     * resources and the app name.
     */
    private Context context;
    private HetThirdDelegate shareDelegate;

    public ActivityShareDialog(Activity context,String playUrl,String describe,String playTitle,String playDescribe) {
        super(context, R.style.HetUi_Style_Dialog);
        this.context = context;
        this.playUrl = playUrl;
        this.describe = describe;
        this.playTitle = playTitle;
        this.playDescribe = playDescribe;
        setUpView(context);
    }

    private void setUpView(Activity context) {

        // Each new dialog installs its own CommonShareOperate on the delegate, bound to the
        // Activity it was created with.
        shareDelegate = HetThirdDelegate.getInstance();
        CommonShareOperate operate = new CommonShareOperate(context);
        shareDelegate.setShareOperate(operate);


        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_activity_share, null);
        setContentView(rootView);

        LinearLayout llWeChat = rootView.findViewById(R.id.ll_weChat);
        LinearLayout llMoment = rootView.findViewById(R.id.ll_moment);
        llWeChat.setOnClickListener(this);
        llMoment.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // The dialog closes first, whichever view was tapped, so the share UI opens with the
        // dialog already gone.
        this.dismiss();
        switch (view.getId()) {
            case R.id.ll_weChat:
                shareToPlatform(context, CommonSharePlatform.WeixinFriend);
                break;

            case R.id.ll_moment:
                shareToPlatform(context, CommonSharePlatform.WeixinFriendCircle);
                break;
        }
    }

    private void shareToPlatform(Context context, CommonSharePlatform platform) {
        //数据统计
        Hetlogmanager.getInstance().onEvent("c_pthd_zfcs");
        // Both events fire for either platform; nothing here tells a friend share from a moments
        // share.
        Hetlogmanager.getInstance().onEvent("c_pthd_hyzl");


        CommonShareWebpage shareWebpage = new CommonShareWebpage(platform);
        shareWebpage.setWebpageUrl(playUrl);
        // This dialog receives the share result callbacks through ICommonShareListener.
        shareWebpage.setUiListener(this);

        // The drawable is decoded again on every share and attached as the webpage thumbnail.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.chome);
        shareWebpage.setBm(bitmap);
        shareWebpage.setTitle(playTitle);
        shareWebpage.setDescription(playDescribe);
        shareWebpage.setAppName(context.getString(R.string.app_name));

        shareDelegate.shareWebpage(shareWebpage);
    }

    @Override
    public void show() {
        // Layout changes are applied after super.show(), so they replace the window's attributes
        // once the dialog is showing.
        super.show();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Clearing the decor view padding lets the MATCH_PARENT width actually reach both screen
        // edges.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(attributes);
    }

    @Override
    public void onStartShare(CommonSharePlatform commonSharePlatform) {

    }

    @Override
    public void onShareSuccess(CommonSharePlatform commonSharePlatform, String s) {

    }

    @Override
    public void onShareCancel(CommonSharePlatform commonSharePlatform, String s) {

    }

    @Override
    public void onShareFialure(CommonSharePlatform commonSharePlatform, String s) {

    }
}
