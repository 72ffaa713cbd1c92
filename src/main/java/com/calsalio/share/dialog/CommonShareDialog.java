/*
 * Builds a share sheet anchored to the bottom whose five entries are tagged with their platform in
 * the constructor. show hides each entry whose app the manager's share operation reports as
 * missing, and a click hands the tagged platform to the listener. The manager must be set before
 * show for this filter to apply; with no manager, or a manager without an operation, every entry
 * stays visible.
 */
package com.calsalio.share.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.calsalio.share.R;
import com.calsalio.share.listener.ICommonShareListener;
import com.calsalio.share.manager.CommonShareOperate;
import com.calsalio.share.manager.CommonSharePlatform;
import com.calsalio.share.manager.HetThirdDelegate;
import com.calsalio.share.widget.ViewFlow;

/**
 * Bottom sheet with one entry per share platform and a cancel button. Picking an entry tells the
 * listener which platform to share to. With a share manager set, only the platforms whose app is
 * installed are offered.
 */
public class CommonShareDialog extends Dialog implements View.OnClickListener {
    /**
     * ITEM_IDS and ITEM_PLATFORMS are parallel arrays: the entry at index i shares to the platform
     * at index i, so both must keep the same length and order.
     */
    private static final int[] ITEM_IDS = {R.id.share_weixin_friend, R.id.share_weixin_circle,
            R.id.share_qq_friend, R.id.share_qq_zone, R.id.share_sina_weibo};
    private static final CommonSharePlatform[] ITEM_PLATFORMS = {CommonSharePlatform.WeixinFriend,
            CommonSharePlatform.WeixinFriendCircle, CommonSharePlatform.QQ_Friend,
            CommonSharePlatform.QQ_Zone, CommonSharePlatform.SinaWeibo};

    private ViewFlow shareViewPager;
    private ICommonShareListener shareListener;
    private HetThirdDelegate shareManager;

    public CommonShareDialog(Activity activity, ICommonShareListener listener) {
        super(activity);
        this.shareListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_share_dialog);
        shareViewPager = findViewById(R.id.share_view_pager);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            View item = findViewById(ITEM_IDS[i]);
            // The tag carries the platform to onClick, so no id-to-platform lookup is needed
            // there.
            item.setTag(ITEM_PLATFORMS[i]);
            item.setOnClickListener(this);
        }
        findViewById(R.id.share_cancel).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // Anchored to the bottom and stretched to full width; the height follows the content.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setShareManager(HetThirdDelegate shareManager) {
        this.shareManager = shareManager;
    }

    public void setShareListener(ICommonShareListener listener) {
        this.shareListener = listener;
    }

    @Override
    public void show() {
        CommonShareOperate operate = shareManager == null ? null : shareManager.getShareOperate();
        for (int i = 0; i < ITEM_IDS.length; i++) {
            // An entry is offered when there is no operation to ask.
            boolean offered = operate == null || operate.isInstalled(ITEM_PLATFORMS[i]);
            // Visibility is worked out again on every show, so an app installed or removed between
            // two shows is taken into account.
            shareViewPager.findViewById(ITEM_IDS[i]).setVisibility(offered ? View.VISIBLE : View.GONE);
        }
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Only cancel dismisses here; picking a platform leaves the dialog open.
        if (v.getId() == R.id.share_cancel) {
            dismiss();
            return;
        }
        // Views without a platform tag are ignored, and so are all clicks while no listener is
        // set.
        if (shareListener != null && v.getTag() instanceof CommonSharePlatform) {
            shareListener.onStartShare((CommonSharePlatform) v.getTag());
        }
    }
}
