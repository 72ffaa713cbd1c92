/*
 * Lays out recommended scenes as cards, two across the screen, each showing a scene name and a
 * home icon picture that fills the card width at a 4:3 ratio. The sizes come from the screen width
 * read once in the constructor, so every bind produces the same dimensions.
 */
package com.calsalio.appliances.scene.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.appliances.common.model.scene.RecommendSceneBean;
import com.calsalio.appliances.scene.R;
import com.calsalio.basic.utils.DensityUtils;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewAdapter;
import com.calsalio.recyclerview.recycler.HelperRecyclerViewHolder;

import java.util.List;

public class NewRecommendSceneAdapter extends HelperRecyclerViewAdapter<RecommendSceneBean> {

    private DisplayMetrics displayMetrics;
    private Context context;

    public NewRecommendSceneAdapter(List<RecommendSceneBean> data, Context mContext) {
        super(data, mContext, R.layout.item_new_recommend_scene);
        this.context = mContext;
        displayMetrics = mContext.getResources().getDisplayMetrics();
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperHolder, int position, RecommendSceneBean itemBean) {
        CardView mCvRoot = helperHolder.getView(R.id.cv_root);
        // Starts as match-parent by wrap-content, then the width is overwritten with the screen
        // width minus two 20dp margins and 23dp, halved. At 1080px, with 20dp as 60px and 23dp as
        // 69px, (1080 - 120 - 69) / 2 truncates to 445px.
        FrameLayout.LayoutParams scrollLp = new FrameLayout.LayoutParams(-1, -2);
        scrollLp.width = (displayMetrics.widthPixels - DensityUtils.dp2px(context, 20) * 2 - DensityUtils.dp2px(context, 23)) / 2;
        scrollLp.gravity = Gravity.CENTER_HORIZONTAL;
        scrollLp.leftMargin = DensityUtils.dp2px(context, 20);
        scrollLp.rightMargin = DensityUtils.dp2px(context, 20);
        scrollLp.bottomMargin = DensityUtils.dp2px(context, 20);
        mCvRoot.setLayoutParams(scrollLp);


        helperHolder.setText(R.id.tv_scene_mode, itemBean.getSceneName());

        SimpleDraweeView mIvScene = helperHolder.getView(R.id.iv_scene);
        RelativeLayout.LayoutParams cardLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardLp.width = scrollLp.width;
        // A 445px wide image gets 445 * 3 / 4 = 333px of height after integer division.
        cardLp.height = cardLp.width * 3 / 4;
        mIvScene.setLayoutParams(cardLp);


        // With no home icon, the image view is cleared.
        if (!TextUtils.isEmpty(itemBean.getHomeIcon())) {
            mIvScene.setImageURI(Uri.parse(itemBean.getHomeIcon()));
        } else {
            mIvScene.setImageURI((Uri) null);
        }

    }
}
